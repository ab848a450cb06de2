/*
 * Abstract binding holding two ImageViews and a title TextView, supplied once through the
 * protected constructor and kept in public final fields.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ImageTextBinding extends ViewDataBinding {
    public final ImageView leftImage;

    public final ImageView rightImage;

    public final TextView titleText;

    /**
     * Arguments go straight into the fields, and no included bindings are registered.
     */
    protected ImageTextBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                               ImageView leftImage, ImageView rightImage, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.titleText = titleText;
    }

}
