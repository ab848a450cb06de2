/*
 * Abstract holder for a screen with a coordinator layout, a category list in a nested scroll view,
 * a forward button in its own layout, a linear layout and a text view. It also holds four included
 * child bindings: a MessageErrorBinding, an ErrorLayoutBaseBinding and two WaitLayoutBaseBinding
 * fields. The constructor stores each view and registers each child binding as contained by this
 * one, so their rebind requests are passed up to this binding.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class MainListBinding extends ViewDataBinding {
    public final MessageErrorBinding unauthorizedLayout;
    public final Button forwardButton;
    public final NestedScrollView categoryLayout;
    public final ErrorLayoutBaseBinding errorLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final RelativeLayout forwardLayout;
    public final LinearLayout linearLayout;
    public final RecyclerView categoryRecycler;
    /**
     * waitLayout and progressLayout share the type WaitLayoutBaseBinding; each is registered as a
     * contained binding with its own call below.
     */
    public final WaitLayoutBaseBinding waitLayout;
    public final TextView textView;
    public final WaitLayoutBaseBinding progressLayout;

    protected MainListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, MessageErrorBinding unauthorizedLayout, Button forwardButton, NestedScrollView categoryLayout, ErrorLayoutBaseBinding errorLayout, CoordinatorLayout coordinatorLayout, RelativeLayout forwardLayout, LinearLayout linearLayout, RecyclerView categoryRecycler, WaitLayoutBaseBinding waitLayout, TextView textView, WaitLayoutBaseBinding progressLayout) {
        super(bindingComponent, root, localFieldCount);
        this.unauthorizedLayout = unauthorizedLayout;
        // Registration follows each child's assignment, for all four: unauthorizedLayout,
        // errorLayout, waitLayout and progressLayout.
        setContainedBinding(this.unauthorizedLayout);
        this.forwardButton = forwardButton;
        this.categoryLayout = categoryLayout;
        this.errorLayout = errorLayout;
        setContainedBinding(this.errorLayout);
        this.coordinatorLayout = coordinatorLayout;
        this.forwardLayout = forwardLayout;
        this.linearLayout = linearLayout;
        this.categoryRecycler = categoryRecycler;
        this.waitLayout = waitLayout;
        setContainedBinding(this.waitLayout);
        this.textView = textView;
        this.progressLayout = progressLayout;
        setContainedBinding(this.progressLayout);
    }
}
