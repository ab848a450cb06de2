/*
 * Abstract holder for a list screen: a RecyclerView, a relative layout, a post button, and two
 * included child bindings for a waiting state and an error state. The constructor stores each
 * view. It registers each child binding as contained by this one, so a child's rebind request is
 * passed up to this binding. ListWithStatusBinding supplies all five.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public abstract class ListContentBinding extends ViewDataBinding {
    public final Button btnPostAds;
    public final ErrorLayoutBaseBinding errorLayout;
    public final RecyclerView recyclerView;
    public final RelativeLayout relativeLayout;
    public final WaitLayoutBaseBinding waitLayout;

    protected ListContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button btnPostAds, ErrorLayoutBaseBinding errorLayout, RecyclerView recyclerView, RelativeLayout relativeLayout, WaitLayoutBaseBinding waitLayout) {
        super(bindingComponent, root, localFieldCount);
        this.btnPostAds = btnPostAds;
        this.errorLayout = errorLayout;
        setContainedBinding(this.errorLayout);
        this.recyclerView = recyclerView;
        this.relativeLayout = relativeLayout;
        this.waitLayout = waitLayout;
        setContainedBinding(this.waitLayout);
    }
}
