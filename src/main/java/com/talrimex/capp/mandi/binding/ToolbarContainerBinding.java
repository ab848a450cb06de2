/*
 * Holds handles for a layout with a FrameLayout container and an included toolbar binding stored
 * as errorBinding; the toolbar is registered as a child binding, so its rebind requests are routed
 * through this one.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

public abstract class ToolbarContainerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ToolbarBaseBinding errorBinding;

  protected ToolbarContainerBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, FrameLayout container, ToolbarBaseBinding errorBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.errorBinding = errorBinding;
    setContainedBinding(this.errorBinding);
  }
}
