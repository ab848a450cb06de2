/*
 * Holds typed handles for a district rates screen: a ViewPager of rates, back and next controls
 * with their texts, a town label, a commodity image, a forward image, several progress bars and
 * panels, and a link-style text for all district rates. Two included bindings sit alongside them.
 * The concrete subclass resolves every handle from the inflated layout and passes them all in one
 * positional constructor call. After that call the handles never change.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class DistrictRatesBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar fcProgress;

  @NonNull
  public final ImageView forwardImage;

  @NonNull
  public final ImageView commodityImage;

  @NonNull
  public final RelativeLayout districtLayout;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final LinearLayout nextLayout;

  @NonNull
  public final LinearLayout updatingLayout;

  /**
   * Has type ErrorLayoutBaseBinding; the subclass fills it from the my_error_layout include at
   * slot 2.
   */
  @NonNull
  public final ErrorLayoutBaseBinding waitBinding;

  /**
   * Has type ToolbarBaseBinding; the subclass fills it from the my_toolbar include at slot 1.
   */
  @NonNull
  public final ToolbarBaseBinding errorBinding;

  @NonNull
  public final TextView noRatesFound;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar updatingProgress;

  @NonNull
  public final TextView allDistrictRates;

  @NonNull
  public final TextView backText;

  @NonNull
  public final TextView nextText;

  @NonNull
  public final TextView townText;

  @NonNull
  public final ViewPager ratesPager;

  @NonNull
  public final RelativeLayout waitLayout;

  protected DistrictRatesBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, ProgressBar fcProgress, ImageView forwardImage,
        ImageView commodityImage, RelativeLayout districtLayout, LinearLayout backLayout,
        LinearLayout detailsLayout, LinearLayout infoLayout, LinearLayout nextLayout,
        LinearLayout updatingLayout, ErrorLayoutBaseBinding waitBinding,
        ToolbarBaseBinding errorBinding, TextView noRatesFound, ProgressBar progressBar,
        ProgressBar updatingProgress, TextView allDistrictRates, TextView backText,
        TextView nextText, TextView townText, ViewPager ratesPager, RelativeLayout waitLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fcProgress = fcProgress;
    this.forwardImage = forwardImage;
    this.commodityImage = commodityImage;
    this.districtLayout = districtLayout;
    this.backLayout = backLayout;
    this.detailsLayout = detailsLayout;
    this.infoLayout = infoLayout;
    this.nextLayout = nextLayout;
    this.updatingLayout = updatingLayout;
    this.waitBinding = waitBinding;
    // Both included bindings are registered as children right after they are stored, so rebind
    // requests from either one are routed through this binding.
    setContainedBinding(this.waitBinding);
    this.errorBinding = errorBinding;
    setContainedBinding(this.errorBinding);
    this.noRatesFound = noRatesFound;
    this.progressBar = progressBar;
    this.updatingProgress = updatingProgress;
    this.allDistrictRates = allDistrictRates;
    this.backText = backText;
    this.nextText = nextText;
    this.townText = townText;
    this.ratesPager = ratesPager;
    this.waitLayout = waitLayout;
  }
}
