package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

/**
 * Base for the category choice of a new ad: the category list and the OK button, with the wait and
 * error layouts included.
 */
public abstract class CategoryBaseBinding extends ViewDataBinding {
    public final RecyclerView categoryList;
    public final ErrorLayoutBaseBinding errorLayout;
    public final Button okButton;
    public final WaitLayoutBaseBinding waitLayout;

    protected CategoryBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView categoryList, ErrorLayoutBaseBinding errorLayout, Button okButton, WaitLayoutBaseBinding waitLayout) {
        super(bindingComponent, root, localFieldCount);
        this.categoryList = categoryList;
        this.errorLayout = errorLayout;
        // Registering an include as contained ties its rebind requests to this binding. The list
        // and the button are plain views and need no such step.
        setContainedBinding(this.errorLayout);
        this.okButton = okButton;
        this.waitLayout = waitLayout;
        setContainedBinding(this.waitLayout);
    }
}
