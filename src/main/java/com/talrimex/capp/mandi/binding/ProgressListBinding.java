/*
 * Abstract holder for a progress bar and a RecyclerView. ProgressScrollBinding finds both in its
 * layout and passes them in, and the fields stay fixed afterwards.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

public abstract class ProgressListBinding extends ViewDataBinding {
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;

    protected ProgressListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ProgressBar progressBar, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
