/*
 * Adapts towns to a RecyclerView, with a header at position 0 and town rows after it, in
 * single-select or multi-select mode. Single-select tracks one selectedPosition, which starts from
 * the row whose id matches the saved "town" preference the first time that row is bound.
 * Multi-select toggles towns in the selectedTowns list and checks membership by id. Clicks update
 * the state and then notify the adapter so the affected rows are redrawn.
 */
package com.talrimex.capp.mandi.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.model.Town;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.PrefsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Town> towns;
    private int selectedPosition = -1;


    public TownAdapter(List<Town> towns, boolean isMultiSelect) {
        setHasStableIds(true);
        this.towns = towns;
        this.multiSelect = isMultiSelect;
        selectedPosition = -1;
        selectedTowns = new ArrayList<>();
        // The saved id defaults to "" when no "town" preference is stored.
        savedTownId = PrefsManager.getInstance(MandiApplication.getInstance()).getString("town", "");
    }

    public ArrayList<Town> getSelectedTowns() {
        return this.selectedTowns;
    }

    /**
     * Replaces the list without notifying, so rows already shown keep their look until they are
     * rebound. isTownSelected iterates this list, so it must not be null.
     */
    public void setSelectedTowns(ArrayList<Town> arrayList) {
        this.selectedTowns = arrayList;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }


    /**
     * Returns null for any index outside the list.
     */
    public Town getTown(int n) {
        int n2 = this.towns.size();

        if (n >= 0 && n < n2) {
            return this.towns.get(n);
        }
        return null;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        if (n == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.district_selection_header_item, viewGroup, false);
            return new TownHeaderViewHolder(view);
        }
        if (n == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.district_selection_row, viewGroup, false);
            return new TownViewHolder(view);
        }
        return null;
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int n) {
        // Looks the town up by the holder's adapter position rather than n. Element 0 is read for
        // the header too and is not shown.
        final Town town = this.towns.get(viewHolder.getAdapterPosition());
        if (viewHolder instanceof TownHeaderViewHolder) {
            ((TownHeaderViewHolder)viewHolder).titleView.setText(Html.fromHtml("\u0628\u0631\u0627\u0626\u06d2 \u0645\u06c1\u0631\u0628\u0627\u0646\u06cc \u0627\u067e\u0646\u06cc \u062a\u062d\u0635\u06cc\u0644 \u0645\u0646\u062a\u062e\u0628 \u06a9\u0631\u06cc\u06ba\u06d4"), TextView.BufferType.SPANNABLE);


        } else if (viewHolder instanceof TownViewHolder) {
            TownViewHolder townViewHolder = (TownViewHolder)viewHolder;
            townViewHolder.nameView.setText(town.getTitle_ur());
            AppUtils2.fixUrduText(townViewHolder.nameView);
            // The checks run in order: the explicit selection, then the saved town (only while
            // nothing is selected and only in single-select mode), then membership in
            // selectedTowns, and finally the neutral state.
            if (this.selectedPosition == viewHolder.getAdapterPosition()) {
                ((TownViewHolder)viewHolder).iconView.setImageResource(R.mipmap.icon_check_large);
                ((TownViewHolder)viewHolder).itemView.setBackgroundResource(R.drawable.selected_crop);
            } else if (this.selectedPosition == -1 && this.getTown(viewHolder.getAdapterPosition()) != null && this.getTown(viewHolder.getAdapterPosition()).getId() != null && this.getTown(viewHolder.getAdapterPosition()).getId().equals(this.savedTownId) && !this.multiSelect) {
                ((TownViewHolder)viewHolder).iconView.setImageResource(R.mipmap.icon_check_large);
                ((TownViewHolder)viewHolder).itemView.setBackgroundResource(R.drawable.selected_crop);
                // Adopting the saved row during bind means later rows fail the -1 check, so only
                // the first matching row bound is marked.
                this.selectedPosition = viewHolder.getAdapterPosition();
            } else if (this.isTownSelected(town.getId())) {
                ((TownViewHolder)viewHolder).iconView.setImageResource(R.mipmap.icon_check_large);
                ((TownViewHolder)viewHolder).itemView.setBackgroundResource(R.drawable.selected_crop);
            } else {
                ((TownViewHolder)viewHolder).iconView.setImageResource(R.mipmap.icon_plus_large);
                ((TownViewHolder)viewHolder).itemView.setBackgroundResource(R.drawable.unselected_crop);
            }
            ((TownViewHolder)viewHolder).container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!TownAdapter.this.multiSelect) {
                        // With row 2 selected, a click on row 5 notifies rows 2 and 5. Row 2
                        // redraws as neutral and row 5 as checked.
                        if (TownAdapter.this.selectedPosition != -1) {
                            TownAdapter.this.notifyItemChanged(TownAdapter.this.selectedPosition);
                        }
                        TownAdapter.this.selectedPosition = viewHolder.getAdapterPosition();
                        TownAdapter.this.notifyItemChanged(TownAdapter.this.selectedPosition);


                    } else {
                        // Toggles membership: the first click adds the town and the second removes
                        // it.
                        if (TownAdapter.this.isTownSelected(town.getId())) {
                            TownAdapter.this.selectedTowns.remove(town);
                        } else {
                            TownAdapter.this.selectedTowns.add(town);
                        }
                        // Redraws every row, since any of them may show membership in
                        // selectedTowns.
                        TownAdapter.this.notifyDataSetChanged();
                    }
                }

            });
        }
    }

    /**
     * A linear scan by id. Every selected town needs a non-null id, or equals throws.
     */
    private boolean isTownSelected(String string) {
        Iterator<Town> iterator = this.selectedTowns.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().getId().equals(string)) continue;
            return true;
        }
        return false;
    }

    public int getItemViewType(int n) {
        if (this.isHeaderPosition(n)) {
            return 0;
        }
        return 1;
    }

    public int getItemCount() {
        return this.towns.size();
    }

    private boolean isHeaderPosition(int n) {
        return n == 0;
    }

    /**
     * Ids are positions, so an id follows the slot and not the town.
     */
    public long getItemId(int n) {
        return n;
    }

    static class TownViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView nameView;
        ImageView iconView;

        TownViewHolder(View itemView) {
            super(itemView);
            // The click listener goes on this inner LinearLayout, not on the whole item view.
            container = (LinearLayout) itemView.findViewById(R.id.linear_district);
            nameView = (TextView) itemView.findViewById(R.id.district_name);
            iconView = (ImageView) itemView.findViewById(R.id.district_selection_icon);
        }
    }

    private ArrayList<Town> selectedTowns;
    /**
     * Fixed at construction; it decides whether clicks move the single selection or toggle
     * selectedTowns.
     */
    private boolean multiSelect;
    /**
     * Read once in the constructor and used only while selectedPosition is still -1.
     */
    private String savedTownId;

    class TownHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        TownHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.district_title);
        }
    }
}
