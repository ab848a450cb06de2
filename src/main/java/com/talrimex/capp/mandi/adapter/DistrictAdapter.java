/*
 * Adapts a list of districts to a RecyclerView. Position 0 is a header row and every later
 * position is a selectable district row. Selection is a single index that the caller sets through
 * setSelectedPosition; the adapter only draws it. A click reports the row's position and district
 * to the listener and leaves the selection unchanged.
 */
package com.talrimex.capp.mandi.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.utils.AppUtils2;

import java.util.List;

public class DistrictAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<District> districts;
    /**
     * -1 means no selection: no position matches it, so every row draws in the neutral state.
     */
    private int selectedPosition = -1;
    protected OnDistrictClickListener listener;
    /**
     * When this is null or empty, the header falls back to built-in Urdu markup.
     */
    private String headerText;
    /**
     * Overwritten on every bind, so it holds the district for the position bound most recently.
     */
    District currentDistrict;

    boolean isBound;

    public DistrictAdapter(List<District> districts, OnDistrictClickListener listener, String headerText) {
        // Item ids are the positions themselves, as returned by getItemId.
        setHasStableIds(true);
        this.listener = listener;
        this.districts = districts;
        this.headerText = headerText;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Returns null outside the list, for example for the -1 that getAdapterPosition gives once a
     * row has been removed.
     */
    public District getDistrict(int position) {
        int size = districts.size();
        if (position >= 0 && position < size) {
            return districts.get(position);
        }

        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the header and type 1 is a district row, matching getItemViewType. Any other
        // type returns null.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.district_selection_header_item, parent, false);


            return new HeaderViewHolder(view);


        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.district_selection_row, parent, false);

            return new DistrictViewHolder(this, view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        isBound = false;
        // Runs for every position, including the header's. Element 0 of the list fills the header
        // slot and its name is never shown.
        currentDistrict = districts.get(position);
        if (holder instanceof HeaderViewHolder) {
            String headerContent;
            // TextUtils.isEmpty is true for both null and "".
            if (!TextUtils.isEmpty(headerText)) {
                headerContent = headerText;
            } else {
                headerContent =
                        "<font color=#000000>\u0628\u0631\u0627\u0626\u06d2 \u0645\u06c1\u0631\u0628\u0627\u0646\u06cc \u0627\u067e\u0646\u0627 \u0636\u0644\u0639 \u0627\u0648\u0631 \u062a\u062d\u0635\u06cc\u0644 \u0645\u0646\u062a\u062e\u0628 \u06a9\u0631\u06cc\u06ba\u060c \u0627\u0648\u0631 \u067e\u06be\u0631 </font>" +
                                " <font color=#00a651> \"\u0622\u06af\u06d2 \u0628\u0691\u06be\u06cc\u06ba\" </font> " +
                                "<font color=#000000> \u06a9\u0627 \u0628\u0679\u0646 \u062f\u0628\u0627\u0626\u06cc\u06ba.</font>";
            }
            ((HeaderViewHolder) holder).titleView.setText(Html.fromHtml(headerContent), TextView.BufferType.SPANNABLE);

        } else if (holder instanceof DistrictViewHolder) {
            final DistrictViewHolder districtViewHolder = (DistrictViewHolder) holder;
            districtViewHolder.nameView.setText(currentDistrict.getTitle_ur());
            AppUtils2.fixUrduText(districtViewHolder.nameView);
            if (selectedPosition == position) {
                // If the current position is the same as the selected position, shift to the selected state.
                ((DistrictViewHolder) holder).iconView.setImageResource(R.mipmap.icon_check_large);
                ((DistrictViewHolder) holder).itemRoot.setBackgroundResource(R.drawable.selected_crop);

            } else {
                // If the current position is not equal to the selected position, shift to the neutral state.
                ((DistrictViewHolder) holder).iconView.setImageResource(R.mipmap.icon_plus_large);
                ((DistrictViewHolder) holder).itemRoot.setBackgroundResource(R.drawable.unselected_crop);
            }
            ((DistrictViewHolder) holder).itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so a
                    // row that has moved reports where it is now.
                    int adapterPosition = ((DistrictViewHolder) holder).getAdapterPosition();
                    // Row visuals change only after the caller calls setSelectedPosition and the
                    // rows are rebound.
                    listener.onDistrictClick(adapterPosition, getDistrict(adapterPosition));
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) return 0;
        return 1;
    }


    @Override
    public int getItemCount() {
        return districts.size();
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * With stable ids turned on, an id follows the position, not the district, so reordering the
     * list changes which district owns each id.
     */
    public long getItemId(int position) {
        return position;
    }

    static class DistrictViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;
        View itemRoot;
        private final DistrictAdapter adapter;

        public DistrictViewHolder(DistrictAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            nameView = (TextView) itemView.findViewById(R.id.district_name);
            itemRoot = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.district_selection_icon);
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.district_title);
        }
    }

    /**
     * Receives the clicked position and its district. The district is null when getDistrict finds
     * the position out of range.
     */
    public interface OnDistrictClickListener {
        void onDistrictClick(int adapterPosition, District districtItem);
    }

}
