/*
 * Gives typed access to the please-wait layout's root ConstraintLayout, its progress bar, the
 * progress bar's container and two text views. All of them are final fields set once from the
 * views a subclass passes in. PleaseWaitLayoutBindingImpl and PleaseWaitLayoutAltBindingImpl both
 * extend it and fill the fields from the same slot table.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PleaseWaitLayoutBinding extends ViewDataBinding {
  public final TextView pleaseWaitTv;

  public final ProgressBar progressBar;

  public final FrameLayout progressBarContainer;

  /**
   * Unlike the other bindings here, the root is exposed as a public field; both subclasses clear
   * its tag through it.
   */
  public final ConstraintLayout rootLayout;

  public final TextView textView;

  protected PleaseWaitLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView pleaseWaitTv, ProgressBar progressBar, FrameLayout progressBarContainer,
      ConstraintLayout rootLayout, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pleaseWaitTv = pleaseWaitTv;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
    this.rootLayout = rootLayout;
    this.textView = textView;
  }
}
