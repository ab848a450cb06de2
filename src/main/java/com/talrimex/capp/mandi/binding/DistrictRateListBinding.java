/*
 * Declares typed handles for a district rate list screen: a filter button, two progress bars, an
 * updating row, a no-rates message, a RecyclerView, a wait panel and an included toolbar binding.
 * The concrete subclass finds each of these in the inflated layout and passes them to the
 * constructor. The fields are final, so they stay fixed for the life of the binding.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class DistrictRateListBinding extends ViewDataBinding {
  @NonNull
  public final Button filterButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout updatingLayout;

  @NonNull
  public final ToolbarBaseBinding toolbarBinding;

  @NonNull
  public final TextView noRatesFound;

  @NonNull
  public final ProgressBar updatingProgress;

  @NonNull
  public final RecyclerView districtRateList;

  @NonNull
  public final RelativeLayout waitLayout;

  protected DistrictRateListBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, Button filterButton, ProgressBar progressBar,
        LinearLayout updatingLayout, ToolbarBaseBinding toolbarBinding, TextView noRatesFound,
        ProgressBar updatingProgress, RecyclerView districtRateList,
        RelativeLayout waitLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterButton = filterButton;
    this.progressBar = progressBar;
    this.updatingLayout = updatingLayout;
    this.toolbarBinding = toolbarBinding;
    // Registers the included toolbar binding as a child, so rebind requests from the toolbar are
    // routed through this binding.
    setContainedBinding(this.toolbarBinding);
    this.noRatesFound = noRatesFound;
    this.updatingProgress = updatingProgress;
    this.districtRateList = districtRateList;
    this.waitLayout = waitLayout;
  }
}
