/*
 * Builds one data-bound ViewPager page per CommodityRate, showing the update date, the quantity
 * with its Urdu unit, and the minimum and maximum rate. The root view of each page doubles as its
 * key object: instantiateItem adds it, isViewFromObject matches it, and destroyItem removes it.
 */
package com.talrimex.capp.mandi.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.binding.WeightPriceBinding;
import com.talrimex.capp.mandi.model.CommodityRate;
import com.talrimex.capp.mandi.utils.AppUtils2;

import java.util.ArrayList;
import java.util.Locale;

public class RatesPagerAdapter extends PagerAdapter {

    ArrayList<CommodityRate> rates;

    private LayoutInflater inflater;
    Context context;

    public RatesPagerAdapter(Context context, ArrayList<CommodityRate> rates) {
        this.rates = rates;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than an exception.
        if (rates == null)
            return 0;

        return rates.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the addView call below attaches it to the pager.
        WeightPriceBinding weightPriceBinding = DataBindingUtil.inflate(inflater, R.layout.row_rate_crop_by_district, null, false);

        // Formatted as day, full month name and four-digit year under the "ur" locale.
        weightPriceBinding.tvDate.setText(AppUtils2.DateUtils.formatDate(rates.get(position).getUpdatedDateObject(),
                "d MMMM yyyy", new Locale("ur")));

        // "%.0f" rounds the quantity to a whole number, so 40.0 prints as "40" followed by the
        // unit.
        weightPriceBinding.tvWeight.setText(String.format(new Locale("ur"), "%.0f %s",
                rates.get(position).getQuantity(), rates.get(position).getUnitUr()));

        // Locale.US keeps the digits Western whatever the device locale is, so 1500 shows as "Rs.
        // 1500".
        weightPriceBinding.tvMin.setText(String.format(Locale.US, "Rs. %d",
                rates.get(position).getMinimumRate()));

        weightPriceBinding.tvMax.setText(String.format(Locale.US, "Rs. %d",
                rates.get(position).getMaximumRate()));

        ((ViewPager) container).addView(weightPriceBinding.getRoot(), 0);

        return weightPriceBinding.getRoot();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key object, so a plain identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }
}
