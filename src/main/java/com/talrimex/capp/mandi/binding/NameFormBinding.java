/*
 * Abstract holder for a name entry form: edit fields for first, middle and last name, title and
 * next text views, and a plain View field named divider. NameFormImplBinding finds these in the
 * layout and passes them in. The fields are final, and nothing else is stored.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public abstract class NameFormBinding extends ViewDataBinding {
    public final EditText firstNameEdit;
    public final EditText lastNameEdit;
    public final EditText middleNameEdit;
    public final TextView nextText;
    public final TextView titleText;
    public final View divider;

    protected NameFormBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, EditText firstNameEdit, EditText lastNameEdit, EditText middleNameEdit, TextView nextText, TextView titleText, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.firstNameEdit = firstNameEdit;
        this.lastNameEdit = lastNameEdit;
        this.middleNameEdit = middleNameEdit;
        this.nextText = nextText;
        this.titleText = titleText;
        this.divider = divider;
    }
}
