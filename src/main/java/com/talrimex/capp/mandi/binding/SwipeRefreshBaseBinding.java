/*
 * Holds the shared view fields for a refreshable list screen: plain views for the list, refresh
 * container, post button and progress bar, plus four bindings of included layouts. The constructor
 * stores each field and links every included binding to this parent, so subclasses only pass the
 * mapped objects in.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * Base for the my products list: a refreshable list with a post button, and the wait, error,
 * no-record and blocked layouts included.
 */
public abstract class SwipeRefreshBaseBinding extends ViewDataBinding {
    public final MessageErrorBinding blockedLayout;
    public final ErrorLayoutBaseBinding errorLayout;
    public final NoRecordBaseBinding noRecordLayout;
    public final Button postAdsButton;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final WaitLayoutBaseBinding waitLayout;

    protected SwipeRefreshBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, MessageErrorBinding blockedLayout, ErrorLayoutBaseBinding errorLayout, NoRecordBaseBinding noRecordLayout, Button postAdsButton, ProgressBar progressBar, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, WaitLayoutBaseBinding waitLayout) {
        super(bindingComponent, root, localFieldCount);
        this.blockedLayout = blockedLayout;
        // setContainedBinding links each included layout's binding to this one, so its rebinds are
        // driven through this parent.
        setContainedBinding(this.blockedLayout);
        this.errorLayout = errorLayout;
        setContainedBinding(this.errorLayout);
        this.noRecordLayout = noRecordLayout;
        setContainedBinding(this.noRecordLayout);
        // Plain views are only stored; only the four included bindings need linking.
        this.postAdsButton = postAdsButton;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.waitLayout = waitLayout;
        // The wait layout is linked last; the other three are linked above, right after each is
        // stored.
        setContainedBinding(this.waitLayout);
    }
}
