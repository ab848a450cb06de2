/*
 * Abstract holder for the views of an ad entry form: edit fields named for description, quantity
 * and amount, the relative layouts around them, a label, a bottom linear layout with a button, and
 * the root. It only stores what it is given. AdFormImplBinding finds the views in the inflated
 * layout and passes them in, and every field is final, so the set stays fixed for the binding's
 * life.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AdFormBinding extends ViewDataBinding {
    public final Button btnOk;
    public final EditText etAdAmount;
    public final EditText etAdDescription;
    public final EditText etAdQuantity;
    public final LinearLayout layoutBottom;
    public final RelativeLayout rlAmount;
    public final RelativeLayout rlDescription;
    public final RelativeLayout rootLayout;
    public final RelativeLayout rlQuantity;
    public final TextView tvDescriptionLabel;

    protected AdFormBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button btnOk, EditText etAdAmount, EditText etAdDescription, EditText etAdQuantity, LinearLayout layoutBottom, RelativeLayout rlAmount, RelativeLayout rlDescription, RelativeLayout rootLayout, RelativeLayout rlQuantity, TextView tvDescriptionLabel) {
        // localFieldCount goes straight to ViewDataBinding; the subclass passes 0.
        super(bindingComponent, root, localFieldCount);
        this.btnOk = btnOk;
        this.etAdAmount = etAdAmount;
        this.etAdDescription = etAdDescription;
        this.etAdQuantity = etAdQuantity;
        this.layoutBottom = layoutBottom;
        this.rlAmount = rlAmount;
        this.rlDescription = rlDescription;
        this.rootLayout = rootLayout;
        this.rlQuantity = rlQuantity;
        this.tvDescriptionLabel = tvDescriptionLabel;
    }
}
