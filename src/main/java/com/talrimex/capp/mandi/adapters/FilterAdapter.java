/*
 * Shows one pick list of districts, categories or sort filters, chosen by filterType, with a
 * single highlighted row, and returns the tapped item to the hosting Activity. The bound position
 * and selectedPosition drive both the row styling in onBindViewHolder and the click handler in the
 * view holder. The click handler moves selectedPosition and rebinds the old and new rows. After a
 * one second delay it puts the item's fields into an Intent, sets RESULT_OK and finishes the
 * Activity. The context must be that Activity, since the delayed step casts it.
 */
package com.talrimex.capp.mandi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.model.FilterArrangement;
import com.talrimex.capp.mandi.utils.AppUtils2;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private List<District> districts;
    private List<Category> categories;
    /**
     * Only the list matching filterType is read: 0 uses districts, 1 uses categories, and
     * getItemCount uses filters for any other value.
     */
    private List<FilterArrangement> filters;

    Context context;
    Boolean selected = false;
    /**
     * Index of the highlighted row; the constructor always overwrites this default with the
     * caller's value.
     */
    private int selectedPosition = 1;
    private int filterType;
    /**
     * Set on each bind to the filter at that position, so it holds the last bound row, not the
     * selected one.
     */
    FilterArrangement selectedFilter;

    public FilterAdapter(List<District> districts, List<Category> categories, List<FilterArrangement> filters,
                         Context context, int filterType, int selectedPosition) {
        // Item ids are the positions themselves, as getItemId returns them.
        this.setHasStableIds(true);
        this.districts = districts;
        this.categories = categories;
        this.filters = filters;
        this.context = context;
        this.filterType = filterType;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_items, parent, false);
        FilterViewHolder holder = new FilterViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, final int position) {

        if (filterType == 0) {
            District district = districts.get(position);
            holder.titleView.setText(district.getTitle_ur());
            AppUtils2.fixUrduText(holder.titleView);
        }

        if (filterType == 1) {
            Category category = categories.get(position);
            holder.titleView.setText(category.getName_translated());
            AppUtils2.fixUrduText(holder.titleView);
        }

        if (filterType == 2) {
            selectedFilter = filters.get(position);
            holder.titleView.setText(selectedFilter.getFilter_name());
            AppUtils2.fixUrduText(holder.titleView);
        }

        // The highlight is drawn from selectedPosition on every bind, so a recycled row always
        // gets either the select icon and dark green text or the plus icon and black text.
        if(selectedPosition == position) {
            holder.icon.setImageResource(R.mipmap.select);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_green_dark));
        } else {
            holder.icon.setImageResource(R.mipmap.icon_plus_large);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        if (filterType == 0) {
            return districts.size();
        } else if (filterType == 1){
            return categories.size();
        } else {
            return filters.size();
        }
    }

    /**
     * Changes only the stored index and rebinds nothing, so the caller has to refresh the list for
     * the highlight to move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public ImageView icon;

        FilterViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            icon = itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, given while the row has no current place in
                    // the data; the tap is ignored then.
                    if (getAdapterPosition() == -1) {
                        return;
                    } else {
                        // Tapping the row that is already selected does nothing, so no second
                        // result is sent.
                        if (getAdapterPosition() != selectedPosition) {
                            // The old row is notified before selectedPosition moves so it rebinds
                            // without the highlight, then the new row rebinds with it.
                            notifyItemChanged(selectedPosition);
                            selectedPosition = getAdapterPosition();
                            notifyItemChanged(selectedPosition);

                            // The one second delay lets the new highlight show before the Activity
                            // finishes; the Handler posts to the looper of the thread that created
                            // it, here the UI thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (filterType == 0) {
                                        Intent intent = new Intent();
                                        intent.putExtra("district_title", districts.get(selectedPosition).getTitle_ur());
                                        intent.putExtra("district_id", districts.get(selectedPosition).getId());
                                        intent.putExtra("district", districts.get(selectedPosition));
                                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                        ((Activity) context).finish();
                                    } else if (filterType == 1){
                                        Intent intent = new Intent();
                                        intent.putExtra("cat_title", categories.get(selectedPosition).getName_translated());
                                        intent.putExtra("cat_id", categories.get(selectedPosition).getId());
                                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                        ((Activity) context).finish();
                                    } else {
                                        Intent intent = new Intent();
                                        String title = filters.get(selectedPosition).getFilter_name();
                                        // The sent title is a fixed prefix followed by the text
                                        // before the first colon of the filter name, so a name
                                        // such as "Price: low to high" yields the prefix plus
                                        // "Price".
                                        intent.putExtra("filter_title", "ترتیب: " + title.substring(0,title.indexOf(':')));
                                        intent.putExtra("filter_by", filters.get(selectedPosition).getFilter_by());
                                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                        ((Activity) context).finish();
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            });
        }
    }

}
