/*
 * Abstract binding for a layout with a message text, go-back and helpline texts, and its root
 * LinearLayout, all set once by the protected constructor.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class MessageErrorBinding extends ViewDataBinding {
    public final TextView callHelpline;

    public final TextView goBackButton;

    public final TextView messageText;

    /**
     * The root is a public field set by this constructor, and MessageErrorBindingImpl relies on it
     * being assigned before it clears the tag.
     */
    public final LinearLayout rootLayout;

    protected MessageErrorBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  TextView callHelpline, TextView goBackButton, LinearLayout rootLayout, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.callHelpline = callHelpline;
        this.goBackButton = goBackButton;
        this.rootLayout = rootLayout;
        this.messageText = messageText;
    }

}
