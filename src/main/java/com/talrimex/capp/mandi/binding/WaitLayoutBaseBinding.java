package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Base for the my_wait_layout include: a progress overlay with an optional text below the progress
 * bar.
 */
public abstract class WaitLayoutBaseBinding extends ViewDataBinding {
    public final ProgressBar progressBar;
    public final TextView waitText;

    /**
     * MyWaitLayoutBinding passes slot 1 as the progress bar and slot 2 as the text, with no local
     * fields.
     */
    protected WaitLayoutBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ProgressBar progressBar, TextView waitText) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.waitText = waitText;
    }
}
