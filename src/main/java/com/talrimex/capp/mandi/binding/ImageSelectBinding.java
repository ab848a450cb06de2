/*
 * Declares the image selection screen's binding: a confirm button, a grid, a bottom bar, a
 * progress bar, an error text view, the root layout and an included toolbar binding. Subclasses
 * supply each reference by casting slots of a mapped binding array. The constructor stores each
 * one once.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ImageSelectBinding extends ViewDataBinding {

    public final Button btnOk;
    public final GridView gridViewImageSelect;
    public final LinearLayout layoutBottom;
    public final RelativeLayout layoutRoot;
    /**
     * Unlike the other fields, this holds a binding and not a View; its views are reached through
     * that binding's own fields.
     */
    public final ToolbarBaseBinding toolbar;
    public final ProgressBar progressBarImageSelect;
    public final TextView textViewError;

    protected ImageSelectBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
                                 Button btnOk, GridView gridViewImageSelect, LinearLayout layoutBottom,
                                 RelativeLayout layoutRoot, ToolbarBaseBinding toolbar,
                                 ProgressBar progressBarImageSelect, TextView textViewError) {
        super(bindingComponent, root_, localFieldCount);

        this.btnOk = btnOk;
        this.gridViewImageSelect = gridViewImageSelect;
        this.layoutBottom = layoutBottom;
        this.layoutRoot = layoutRoot;
        this.toolbar = toolbar;
        // The included toolbar is passed to setContainedBinding right after assignment, the same
        // step every included binding in these classes gets; plain views like the button are not.
        setContainedBinding(toolbar);
        this.progressBarImageSelect = progressBarImageSelect;
        this.textViewError = textViewError;
    }
}
