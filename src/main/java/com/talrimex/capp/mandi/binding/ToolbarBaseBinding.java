package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base for the my_toolbar include: the action icon (back or close), the title and the spam icon
 * that only the buyer ad screen shows.
 */
public abstract class ToolbarBaseBinding extends ViewDataBinding {
    public final ImageView ivAction;
    public final ImageView ivSpam;
    public final TextView titleText;

    /**
     * Only stores the views; the subclass maps them from the layout and chooses localFieldCount.
     */
    protected ToolbarBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView ivAction, ImageView ivSpam, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.ivAction = ivAction;
        this.ivSpam = ivSpam;
        this.titleText = titleText;
    }
}
