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

/**
 * Base for the main list screen. Four included layouts, blocked, error, wait and progress, are
 * held as child bindings.
 */
public abstract class MainListBinding extends ViewDataBinding {
    public final MessageErrorBinding blockedLayout;
    public final Button button;
    public final NestedScrollView nestedScrollView;
    public final ErrorLayoutBaseBinding errorLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final RelativeLayout relativeLayout;
    public final LinearLayout linearLayout;
    public final RecyclerView recyclerView;
    public final WaitLayoutBaseBinding waitLayout;
    public final TextView textView;
    /**
     * Wait and progress share the WaitLayoutBaseBinding type. Each is still a separate include
     * needing its own registration.
     */
    public final WaitLayoutBaseBinding progressLayout;

    protected MainListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, MessageErrorBinding blockedLayout, Button button, NestedScrollView nestedScrollView, ErrorLayoutBaseBinding errorLayout, CoordinatorLayout coordinatorLayout, RelativeLayout relativeLayout, LinearLayout linearLayout, RecyclerView recyclerView, WaitLayoutBaseBinding waitLayout, TextView textView, WaitLayoutBaseBinding progressLayout) {
        super(bindingComponent, root, localFieldCount);
        this.blockedLayout = blockedLayout;
        // Every included binding is registered right after assignment, so rebinding of this parent
        // reaches it. A new include needs the same call.
        setContainedBinding(this.blockedLayout);
        this.button = button;
        this.nestedScrollView = nestedScrollView;
        this.errorLayout = errorLayout;
        setContainedBinding(this.errorLayout);
        this.coordinatorLayout = coordinatorLayout;
        this.relativeLayout = relativeLayout;
        this.linearLayout = linearLayout;
        this.recyclerView = recyclerView;
        this.waitLayout = waitLayout;
        setContainedBinding(this.waitLayout);
        this.textView = textView;
        this.progressLayout = progressLayout;
        setContainedBinding(this.progressLayout);
    }
}
