package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * rootLayout is a public field here, so the Impl reuses it instead of keeping a private root
 * field.
 */
public abstract class MessageErrorBinding extends ViewDataBinding {
    public final TextView callHelplineText;

    public final TextView goBackText;

    public final TextView messageText;

    public final LinearLayout rootLayout;

    protected MessageErrorBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  TextView callHelplineText, TextView goBackText, LinearLayout rootLayout, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.callHelplineText = callHelplineText;
        this.goBackText = goBackText;
        this.rootLayout = rootLayout;
        this.messageText = messageText;
    }

}
