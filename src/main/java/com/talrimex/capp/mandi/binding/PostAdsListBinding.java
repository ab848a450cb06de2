/*
 * Abstract holder for an ads list screen. It has a group of three dropdown buttons, a swipe
 * refresh layout with a list, a progress bar in its own layout, a post button, and four included
 * child bindings for wait, error, no-record and blocked layouts. The constructor stores every view
 * and registers each child binding as contained by this one, so a child's rebind request is passed
 * up to this binding. PostAdsListFullBinding supplies all fifteen.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public abstract class PostAdsListBinding extends ViewDataBinding {
    public final MessageErrorBinding blockedLayout;
    public final Button btnPostAds;
    public final Button dropdown01;
    public final Button dropdown02;
    public final Button dropdown03;
    public final ErrorLayoutBaseBinding errorLayout;
    public final LinearLayout groupDropdown;
    public final LinearLayout layoutList;
    public final LinearLayout layoutPb;
    public final NoRecordBaseBinding noRecordLayout;
    public final ProgressBar pb;
    public final RecyclerView recyclerView;
    public final RelativeLayout relativeLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final WaitLayoutBaseBinding waitLayout;

    /**
     * localFieldCount goes straight to ViewDataBinding; the subclass passes 4.
     */
    protected PostAdsListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, MessageErrorBinding blockedLayout, Button btnPostAds, Button dropdown01, Button dropdown02, Button dropdown03, ErrorLayoutBaseBinding errorLayout, LinearLayout groupDropdown, LinearLayout layoutList, LinearLayout layoutPb, NoRecordBaseBinding noRecordLayout, ProgressBar pb, RecyclerView recyclerView, RelativeLayout relativeLayout, SwipeRefreshLayout swipeRefreshLayout, WaitLayoutBaseBinding waitLayout) {
        super(bindingComponent, root, localFieldCount);
        this.blockedLayout = blockedLayout;
        // Each of the four child bindings is registered right after it is stored; another included
        // binding would need the same call to take part in this binding's rebinds.
        setContainedBinding(this.blockedLayout);
        this.btnPostAds = btnPostAds;
        this.dropdown01 = dropdown01;
        this.dropdown02 = dropdown02;
        this.dropdown03 = dropdown03;
        this.errorLayout = errorLayout;
        setContainedBinding(this.errorLayout);
        this.groupDropdown = groupDropdown;
        this.layoutList = layoutList;
        this.layoutPb = layoutPb;
        this.noRecordLayout = noRecordLayout;
        setContainedBinding(this.noRecordLayout);
        this.pb = pb;
        this.recyclerView = recyclerView;
        this.relativeLayout = relativeLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.waitLayout = waitLayout;
        setContainedBinding(this.waitLayout);
    }
}
