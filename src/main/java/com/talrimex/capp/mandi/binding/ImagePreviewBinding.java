/*
 * Holds handles for an image preview screen: the captured image, a close image, a message text,
 * the preview panel and an included binding of type WaitLayoutBaseBinding. The subclass supplies
 * every handle once. The included binding is registered as a child, so its rebind requests are
 * routed through this binding.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ImagePreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView captureImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final LinearLayout previewLayout;

  @NonNull
  public final WaitLayoutBaseBinding blockedLayoutBinding;

  protected ImagePreviewBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, ImageView captureImage, ImageView closeImage,
        TextView messageText, LinearLayout previewLayout,
        WaitLayoutBaseBinding blockedLayoutBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.captureImage = captureImage;
    this.closeImage = closeImage;
    this.messageText = messageText;
    this.previewLayout = previewLayout;
    this.blockedLayoutBinding = blockedLayoutBinding;
    setContainedBinding(this.blockedLayoutBinding);
  }
}
