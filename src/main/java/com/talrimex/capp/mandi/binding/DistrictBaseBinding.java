package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

/**
 * Base for the district choice of a new ad: the district list in a swipe layout and the OK button.
 */
public abstract class DistrictBaseBinding extends ViewDataBinding {
    public final RecyclerView districtList;
    public final Button okButton;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds plain views only, so nothing is registered as contained. The district layout passes 0
     * as the local field count.
     */
    protected DistrictBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView districtList, Button okButton, SwipeRefreshLayout swipeRefreshLayout) {
        super(bindingComponent, root, localFieldCount);
        this.districtList = districtList;
        this.okButton = okButton;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
