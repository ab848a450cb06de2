/*
 * Holds the splash layout's VideoView and its loading ProgressBar as final fields, set once by the
 * subclass constructor; the root view is not exposed here.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

public abstract class SplashVideoBinding extends ViewDataBinding {
  public final VideoView splashVideo;

  public final ProgressBar videoLoadingBar;

  protected SplashVideoBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      VideoView splashVideo, ProgressBar videoLoadingBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splashVideo = splashVideo;
    this.videoLoadingBar = videoLoadingBar;
  }
}
