/*
 * Lists per-town minimum and maximum rates in a RecyclerView, with a header row. The constructor
 * and setRates insert a blank CommodityRate at index 0 of the list they receive, which changes the
 * caller's list. A row's view type depends on whether its town name is empty, so the blank entry
 * becomes the header. Both layouts share one holder class, and only item rows are bound.
 */
package com.talrimex.capp.mandi.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.model.CommodityRate;

import java.util.ArrayList;
import java.util.Locale;

public class TownRatesAdapter extends RecyclerView.Adapter {

    private ArrayList<CommodityRate> rates;
    private int headerViewType = 0;
    private int itemViewType = 1;

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int n) {
        this.bindRate((RateViewHolder)holder, n);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return this.createRateViewHolder(viewGroup, n);
    }

    public TownRatesAdapter(ArrayList<CommodityRate> arrayList) {
        // Inserts into the caller's list, so passing the same list again adds a second blank
        // entry.
        arrayList.add(0, new CommodityRate());
        this.rates = arrayList;
    }

    public RateViewHolder createRateViewHolder(ViewGroup viewGroup, int n) {
        if (n == this.headerViewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.town_rates_header, viewGroup, false);
            return new RateViewHolder(view);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.town_rates_item, viewGroup, false);
        return new RateViewHolder(view);
    }

    public void setRates(ArrayList<CommodityRate> arrayList) {
        // Inserts the blank header entry again before redrawing, which also changes the list the
        // caller passed in.
        arrayList.add(0, new CommodityRate());
        this.rates = arrayList;
        this.notifyDataSetChanged();
    }

    public int getItemViewType(int n) {
        // Any rate whose town name is null or empty renders as a header, not only index 0. For
        // example, [blank, "A", ""] gives types 0, 1, 0.
        if (TextUtils.isEmpty(this.rates.get(n).getTownName())) {
            return this.headerViewType;
        }
        return this.itemViewType;
    }

    public void bindRate(RateViewHolder rateViewHolder, int n) {
        // Header rows are left exactly as their layout was inflated.
        if (rateViewHolder.getItemViewType() == this.itemViewType) {
            CommodityRate commodityRate = this.rates.get(n);
            rateViewHolder.townView.setText(commodityRate.getTownName());
            // Locale.US gives Western digits, so 1500 prints as "Rs. 1500".
            rateViewHolder.maximumView.setText(String.format(Locale.US, "Rs. %d", commodityRate.getMaximumRate()));
            rateViewHolder.minimumView.setText(String.format(Locale.US, "Rs. %d", commodityRate.getMinimumRate()));
        }
    }

    public int getItemCount() {
        return this.rates.size();
    }

    /**
     * Used for both layouts; its fields are only read when binding item rows.
     */
    class RateViewHolder extends RecyclerView.ViewHolder {
        private TextView townView;
        private TextView minimumView;
        private TextView maximumView;

        RateViewHolder(View view) {
            super(view);
            townView = (TextView) view.findViewById(R.id.tv_town);
            minimumView = (TextView) view.findViewById(R.id.tv_minimum);
            maximumView = (TextView) view.findViewById(R.id.tv_maximum);
        }
    }
}
