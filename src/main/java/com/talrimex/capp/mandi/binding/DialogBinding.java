/*
 * Abstract binding for a dialog layout with a title, a body and two answer texts. Each is a public
 * final TextView that a subclass supplies once through the protected constructor.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

public abstract class DialogBinding extends ViewDataBinding {
    public final TextView bodyText;

    public final TextView noText;

    public final TextView titleText;

    public final TextView yesText;

    /**
     * Parameters run body, no, title, yes, which is not the field order, so callers must match it.
     */
    protected DialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                            TextView bodyText, TextView noText, TextView titleText, TextView yesText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bodyText = bodyText;
        this.noText = noText;
        this.titleText = titleText;
        this.yesText = yesText;
    }

}
