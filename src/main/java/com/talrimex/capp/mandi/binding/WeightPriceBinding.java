/*
 * Exposes a weight-price row as final fields: a container for weight and date, a container for
 * prices, and the text views for weight, date, minimum and maximum. They are set once by a
 * subclass from the views it resolves.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class WeightPriceBinding extends ViewDataBinding {
  public final LinearLayout layoutPrice;

  public final LinearLayout llWeightDate;

  public final TextView tvDate;

  public final TextView tvMax;

  public final TextView tvMin;

  public final TextView tvWeight;

  /**
   * The order is layoutPrice, llWeightDate, tvDate, tvMax, tvMin, tvWeight, which does not follow
   * the slot order used by WeightPriceBindingImpl.
   */
  protected WeightPriceBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutPrice, LinearLayout llWeightDate, TextView tvDate, TextView tvMax,
      TextView tvMin, TextView tvWeight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutPrice = layoutPrice;
    this.llWeightDate = llWeightDate;
    this.tvDate = tvDate;
    this.tvMax = tvMax;
    this.tvMin = tvMin;
    this.tvWeight = tvWeight;
  }
}
