/*
 * Builds the sort choices for the ads list from two parallel arrays and marks the one whose key
 * matches the incoming value. It hands them to FilterAdapter in its sort mode. The toolbar action
 * closes the screen with no result.
 */
package com.talrimex.capp.mandi.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapters.FilterAdapter;
import com.talrimex.capp.mandi.binding.RecyclerFilterBinding;
import com.talrimex.capp.mandi.model.FilterArrangement;

import java.util.ArrayList;
import java.util.List;

/**
 * Sort picker for the ads list. "selected_position" carries the current by_filter value;
 * FilterAdapter returns "filter_by" and "filter_title" (the label before the ':') and finishes.
 */
public class ArrangementFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys and labels are matched by index, so SORT_NAMES[i] labels SORTS[i] and both arrays must
     * keep the same order and length.
     */
    private static final String[] SORTS = {"date_desc", "date_asc", "price_asc", "price_desc",
            "quantity_asc", "quantity_desc"};
    private static final int[] SORT_NAMES = {R.string.date_desc, R.string.date_asc, R.string.price_asc,
            R.string.price_desc, R.string.quantity_asc, R.string.quantity_desc};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerFilterBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_filter);
        binding.toolbarBinding.titleText.setText(R.string.title_filter_sort);
        binding.toolbarBinding.ivAction.setOnClickListener(this);

        List<FilterArrangement> filters = new ArrayList<>();
        // Stays -1 when the extra is missing or matches no key, so no row is marked; equals is
        // called on the constant, so a null extra never matches.
        int selectedPosition = -1;
        for (int i = 0; i < SORTS.length; i++) {
            filters.add(new FilterArrangement(getString(SORT_NAMES[i]), SORTS[i]));
            if (SORTS[i].equals(getIntent().getStringExtra("selected_position"))) {
                selectedPosition = i;
            }
        }
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the third list is given here, with mode 2; the district picker passes 0 with its
        // list and the category picker passes 1.
        binding.recyclerView.setAdapter(new FilterAdapter(null, null, filters, this, 2, selectedPosition));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
