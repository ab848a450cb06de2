/*
 * Abstract binding for a layout with four EditTexts, a clear image, hint and error texts, a
 * ConstraintLayout and an included please-wait layout. All are handed in once through the
 * protected constructor and kept in public final fields.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class EditFormBinding extends ViewDataBinding {
    public final EditText firstEdit;

    public final EditText secondEdit;

    public final EditText thirdEdit;

    public final EditText fourthEdit;

    public final ImageView clearImage;

    public final ConstraintLayout formLayout;

    /**
     * Nested binding for an included layout, which setContainedBinding in the constructor
     * registers under this binding.
     */
    public final PleaseWaitLayoutBinding inputLayout;

    public final TextView hintText;

    public final TextView errorText;

    protected EditFormBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                              EditText firstEdit, EditText secondEdit, EditText thirdEdit, EditText fourthEdit,
                              ImageView clearImage, ConstraintLayout formLayout, PleaseWaitLayoutBinding inputLayout,
                              TextView hintText, TextView errorText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstEdit = firstEdit;
        this.secondEdit = secondEdit;
        this.thirdEdit = thirdEdit;
        this.fourthEdit = fourthEdit;
        this.clearImage = clearImage;
        this.formLayout = formLayout;
        this.inputLayout = inputLayout;
        // Runs right after the field is assigned, so the included binding is linked to this one as
        // its container.
        setContainedBinding(inputLayout);
        this.hintText = hintText;
        this.errorText = errorText;
    }

}
