/*
 * Keeps the error include's three TextViews as public final fields, assigned once after the
 * ViewDataBinding superclass is set up.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

/**
 * Base for the my_error_layout include: an error message with a retry and a go-back action.
 */
public abstract class ErrorLayoutBaseBinding extends ViewDataBinding {
    public final TextView goBackButton;
    public final TextView messageText;
    public final TextView retryButton;

    /**
     * The parameter order differs from the layout's slot order, so a subclass must match each view
     * by parameter.
     */
    protected ErrorLayoutBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView goBackButton, TextView messageText, TextView retryButton) {
        super(bindingComponent, root, localFieldCount);
        this.goBackButton = goBackButton;
        this.messageText = messageText;
        this.retryButton = retryButton;
    }
}
