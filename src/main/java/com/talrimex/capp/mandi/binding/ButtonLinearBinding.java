/*
 * Abstract holder for a layout with a button, a linear container and a text label. Subclasses find
 * the three views and pass them in, and the fields never change after construction.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ButtonLinearBinding extends ViewDataBinding {
    public final Button button;
    public final LinearLayout container;
    public final TextView label;

    protected ButtonLinearBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button button, LinearLayout container, TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.container = container;
        this.label = label;
    }
}
