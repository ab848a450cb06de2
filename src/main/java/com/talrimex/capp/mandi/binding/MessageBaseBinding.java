/*
 * Exposes the two TextViews of the message include as public final fields, assigned once by the
 * subclass constructor after the ViewDataBinding superclass is set up.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

/**
 * Base for the no_ad_found include: a message and a go-back action (id back).
 */
public abstract class MessageBaseBinding extends ViewDataBinding {
    public final TextView goBackButton;
    public final TextView messageText;

    protected MessageBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView goBackButton, TextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.goBackButton = goBackButton;
        this.messageText = messageText;
    }
}
