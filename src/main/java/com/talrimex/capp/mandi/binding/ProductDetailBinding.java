/*
 * Declares view handles for a product detail screen. These cover an image slider with a ViewPager,
 * left and right navigation images and a dots row, and texts for title, description, quantity,
 * price and locations. There are also buyer name, type and image views, call, message and map
 * panels, and a notification counter. Five included bindings each have a different type:
 * errorBinding (ToolbarBaseBinding), waitLayout (ErrorLayoutBaseBinding), noAdBinding
 * (MessageBaseBinding), toolbar (MessageErrorBinding) and blockedBinding (WaitLayoutBaseBinding).
 * The concrete subclass resolves every handle and passes them in one constructor call, after which
 * none of them change.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ProductDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout sliderDots;

  /**
   * A TextView filled from id call; the panel around it, callLayout, comes from id layout_call.
   */
  @NonNull
  public final TextView callButton;

  @NonNull
  public final ToolbarBaseBinding errorBinding;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final LinearLayout groupButtonLayout;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ImageView buyerImage;

  @NonNull
  public final TextView locationLabel;

  /**
   * A CoordinatorLayout taken from slot 7 (id layout1); it is not the binding's root view, which
   * the subclass holds as a RelativeLayout.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final LinearLayout callLayout;

  @NonNull
  public final RelativeLayout mapLayout;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final LinearLayout multiTehsilLayout;

  @NonNull
  public final LinearLayout priceLayout;

  @NonNull
  public final LinearLayout tehsilLayout;

  @NonNull
  public final ImageView leftNav;

  @NonNull
  public final TextView messageText;

  /**
   * Comes from the no_ad_found include, which sits inside the LinearLayout at slot 1 rather than
   * directly under the root.
   */
  @NonNull
  public final MessageBaseBinding noAdBinding;

  /**
   * FrameLayout from id notification; the counter text inside the message area is the separate
   * counterText handle (id counter).
   */
  @NonNull
  public final FrameLayout notificationLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView rightNav;

  @NonNull
  public final FrameLayout sliderLayout;

  @NonNull
  public final ErrorLayoutBaseBinding waitLayout;

  @NonNull
  public final MessageErrorBinding toolbar;

  @NonNull
  public final TextView buyerNameText;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView locationsText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView quantityText;

  @NonNull
  public final TextView userTypeText;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final WaitLayoutBaseBinding blockedBinding;

  /**
   * The parameter order differs from the field declaration order: for example, errorBinding comes
   * second and waitLayout sixth. The subclass passes its arguments by position, so any reordering
   * here must be mirrored in its list of casts.
   */
  protected ProductDetailBinding(DataBindingComponent _bindingComponent,
        View _root, int _localFieldCount, LinearLayout sliderDots,
        ToolbarBaseBinding errorBinding, TextView callButton,
        NestedScrollView scrollContent, TextView counterText,
        ErrorLayoutBaseBinding waitLayout, LinearLayout groupButtonLayout,
        ImageView bannerImage, ImageView buyerImage, TextView locationLabel,
        CoordinatorLayout rootLayout, LinearLayout callLayout,
        RelativeLayout mapLayout, LinearLayout messageLayout,
        LinearLayout multiTehsilLayout, LinearLayout priceLayout,
        LinearLayout tehsilLayout, ImageView leftNav, TextView messageText,
        MessageBaseBinding noAdBinding, FrameLayout notificationLayout,
        ProgressBar progressBar, ImageView rightNav, FrameLayout sliderLayout,
        MessageErrorBinding toolbar, TextView buyerNameText, TextView locationText,
        TextView locationsText, TextView priceText, TextView descriptionText,
        TextView titleText, TextView quantityText, TextView userTypeText,
        ViewPager viewPager, WaitLayoutBaseBinding blockedBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sliderDots = sliderDots;
    this.errorBinding = errorBinding;
    // Each of the five included bindings is registered as a child right after it is stored, so its
    // rebind requests go through this binding.
    setContainedBinding(this.errorBinding);
    this.callButton = callButton;
    this.scrollContent = scrollContent;
    this.counterText = counterText;
    this.waitLayout = waitLayout;
    setContainedBinding(this.waitLayout);
    this.groupButtonLayout = groupButtonLayout;
    this.bannerImage = bannerImage;
    this.buyerImage = buyerImage;
    this.locationLabel = locationLabel;
    this.rootLayout = rootLayout;
    this.callLayout = callLayout;
    this.mapLayout = mapLayout;
    this.messageLayout = messageLayout;
    this.multiTehsilLayout = multiTehsilLayout;
    this.priceLayout = priceLayout;
    this.tehsilLayout = tehsilLayout;
    this.leftNav = leftNav;
    this.messageText = messageText;
    this.noAdBinding = noAdBinding;
    setContainedBinding(this.noAdBinding);
    this.notificationLayout = notificationLayout;
    this.progressBar = progressBar;
    this.rightNav = rightNav;
    this.sliderLayout = sliderLayout;
    this.toolbar = toolbar;
    setContainedBinding(this.toolbar);
    this.buyerNameText = buyerNameText;
    this.locationText = locationText;
    this.locationsText = locationsText;
    this.priceText = priceText;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
    this.quantityText = quantityText;
    this.userTypeText = userTypeText;
    this.viewPager = viewPager;
    this.blockedBinding = blockedBinding;
    setContainedBinding(this.blockedBinding);
  }
}
