/*
 * Holds handles for a layout that frames a FrameLayout content container with an included action
 * bar binding and a separator view; the subclass sets all three once.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

public abstract class FramedContentBinding extends ViewDataBinding {
  @NonNull
  public final ImageTextBinding actionBarBinding;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View separator;

  protected FramedContentBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, ImageTextBinding actionBarBinding, FrameLayout container,
        View separator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarBinding = actionBarBinding;
    // Makes the action bar a child binding, so its rebind requests go through this one.
    setContainedBinding(this.actionBarBinding);
    this.container = container;
    this.separator = separator;
  }
}
