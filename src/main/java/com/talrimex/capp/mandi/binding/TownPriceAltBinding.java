/*
 * Exposes three text views, for maximum, minimum and town, as final fields set once by a subclass.
 * It has the same fields and constructor as TownPriceBinding but is a separate type.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

public abstract class TownPriceAltBinding extends ViewDataBinding {
  public final TextView tvMaximum;

  public final TextView tvMinimum;

  public final TextView tvTown;

  /**
   * Parameter order is maximum, minimum, town, which is the reverse of their slot order in
   * TownPriceAltBindingImpl.
   */
  protected TownPriceAltBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView tvMaximum, TextView tvMinimum, TextView tvTown) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMaximum = tvMaximum;
    this.tvMinimum = tvMinimum;
    this.tvTown = tvTown;
  }
}
