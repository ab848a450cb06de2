/*
 * Declares the record list screen's binding. It holds a recycler view inside a swipe-refresh
 * container, an outer swipe-refresh layout and a progress bar. It also holds included toolbar,
 * wait, error, blocked and no-record bindings. A subclass supplies every reference by casting
 * slots of a mapped binding array, and all nine fields are final and set only in the constructor.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The record list screen: five included bindings plus plain views; each include is passed to
 * setContainedBinding as soon as it is assigned.
 */
public abstract class RecordListBinding extends ViewDataBinding {

    /**
     * Typed MessageErrorBinding, unlike the other four includes, which use the ...BaseBinding
     * types.
     */
    public final MessageErrorBinding blockedLayout;
    public final ErrorLayoutBaseBinding errorLayout;
    public final NoRecordBaseBinding noRecordFound;
    /**
     * Filled by the subclass from the view with id pb.
     */
    public final ProgressBar progressBar;
    public final RecyclerView recyclerViewMsgList;
    /**
     * Two distinct swipe-refresh views: this one comes from id swipe_refresh_layout at slot 8.
     * swipeRefreshLayoutRoot is slot 1, the parent that holds the no-record include.
     */
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final SwipeRefreshLayout swipeRefreshLayoutRoot;
    public final ToolbarBaseBinding toolbar;
    public final WaitLayoutBaseBinding waitLayout;

    /**
     * The parameter order differs from the assignment order only in where setContainedBinding
     * calls fall. Each of the five includes is registered right after its field is set.
     */
    protected RecordListBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
                                MessageErrorBinding blockedLayout, ErrorLayoutBaseBinding errorLayout,
                                NoRecordBaseBinding noRecordFound, ProgressBar progressBar,
                                RecyclerView recyclerViewMsgList, SwipeRefreshLayout swipeRefreshLayout,
                                SwipeRefreshLayout swipeRefreshLayoutRoot, ToolbarBaseBinding toolbar,
                                WaitLayoutBaseBinding waitLayout) {
        super(bindingComponent, root_, localFieldCount);

        this.blockedLayout = blockedLayout;
        setContainedBinding(blockedLayout);
        this.errorLayout = errorLayout;
        setContainedBinding(errorLayout);
        this.noRecordFound = noRecordFound;
        setContainedBinding(noRecordFound);
        this.progressBar = progressBar;
        this.recyclerViewMsgList = recyclerViewMsgList;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.swipeRefreshLayoutRoot = swipeRefreshLayoutRoot;
        this.toolbar = toolbar;
        setContainedBinding(toolbar);
        this.waitLayout = waitLayout;
        setContainedBinding(waitLayout);
    }
}
