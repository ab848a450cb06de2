/*
 * Abstract binding for a layout with farmer and buyer buttons, a text and a progress bar, each
 * received once in the protected constructor.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class FarmerBuyerBinding extends ViewDataBinding {
    public final Button buyerButton;

    public final Button farmerButton;

    public final TextView farmBuyText;

    public final ProgressBar progressBar;

    /**
     * Takes progressBar before farmBuyText, unlike the field order; FarmerBuyerBindingImpl passes
     * slot 4 and then slot 1.
     */
    protected FarmerBuyerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                 Button buyerButton, Button farmerButton, ProgressBar progressBar, TextView farmBuyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buyerButton = buyerButton;
        this.farmerButton = farmerButton;
        this.progressBar = progressBar;
        this.farmBuyText = farmBuyText;
    }

}
