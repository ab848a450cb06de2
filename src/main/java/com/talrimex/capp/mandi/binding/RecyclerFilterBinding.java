/*
 * Holds handles for a filter screen built around a RecyclerView, with three included bindings.
 * They are a ToolbarBaseBinding, a WaitLayoutBaseBinding stored as blockedBinding, and an
 * ErrorLayoutBaseBinding stored as waitBinding. Each one is registered as a child right after it
 * is assigned, so its rebind requests are routed through this binding.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerFilterBinding extends ViewDataBinding {
  @NonNull
  public final ErrorLayoutBaseBinding waitBinding;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToolbarBaseBinding toolbarBinding;

  @NonNull
  public final WaitLayoutBaseBinding blockedBinding;

  protected RecyclerFilterBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, ErrorLayoutBaseBinding waitBinding, RecyclerView recyclerView,
        ToolbarBaseBinding toolbarBinding, WaitLayoutBaseBinding blockedBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.waitBinding = waitBinding;
    setContainedBinding(this.waitBinding);
    this.recyclerView = recyclerView;
    this.toolbarBinding = toolbarBinding;
    setContainedBinding(this.toolbarBinding);
    this.blockedBinding = blockedBinding;
    setContainedBinding(this.blockedBinding);
  }
}
