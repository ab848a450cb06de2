/*
 * Exposes the maximum, minimum and town text views of a town-price row as final fields, assigned
 * once by the subclass constructor.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

public abstract class TownPriceBinding extends ViewDataBinding {
  public final TextView tvMaximum;

  public final TextView tvMinimum;

  public final TextView tvTown;

  /**
   * Arguments come in maximum, minimum, town order; TownPriceBindingImpl takes them from slots 3,
   * 2 and 1.
   */
  protected TownPriceBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView tvMaximum, TextView tvMinimum, TextView tvTown) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMaximum = tvMaximum;
    this.tvMinimum = tvMinimum;
    this.tvTown = tvTown;
  }
}
