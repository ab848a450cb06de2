/*
 * Exposes the product screen layout as typed, final fields: plain widgets such as the image pager,
 * the edit icons and the price and location text, plus the bindings of six included layouts. A
 * concrete subclass finds the views and passes all of them to the one protected constructor, where
 * every field is set exactly once. Each included binding is then registered with
 * setContainedBinding, so its rebind requests go through this binding instead of being scheduled
 * separately. The class declares no variables and no bound values, so it only gives access to the
 * views.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Cannot be built directly; a subclass supplies every view and included binding through the
 * protected constructor.
 */
public abstract class MyProductActivityBinding extends ViewDataBinding {
  public final LinearLayout sliderDots;

  /**
   * A binding of an included layout, not a plain view; like toolbar, noAdFound, errorLayout,
   * waitLayout and wait, it is registered as a contained binding in the constructor.
   */
  public final MessageErrorBinding blockedLayout;

  public final LinearLayout bottom;

  public final Button btnOk;

  public final TextView btnOks;

  public final ImageView civBuyerImage;

  public final ScrollView contentMain;

  public final TextView counter;

  public final ImageView ivEditDescription;

  public final ImageView ivEditHarvestingDate;

  public final ImageView ivEditImage;

  public final ImageView ivEditLocation;

  public final ImageView ivEditPrice;

  public final ImageView ivEditQuantity;

  public final ImageView ivEditTitle;

  public final ImageView ivEye;

  public final TextView labelLocation;

  public final LinearLayout layoutBottom;

  public final LinearLayout layoutBottomMyProd;

  public final RelativeLayout layoutMap;

  public final LinearLayout layoutMsg;

  public final LinearLayout layoutViewCount;

  public final ImageView leftNav;

  public final LinearLayout llBuyer;

  public final LinearLayout llHarvestingDate;

  public final LinearLayout llPrice;

  public final TextView msg;

  public final ToolbarBaseBinding toolbar;

  public final MessageBaseBinding noAdFound;

  public final FrameLayout notification;

  public final ImageView rightNav;

  public final ErrorLayoutBaseBinding errorLayout;

  /**
   * waitLayout and wait have the same binding type but are separate inclusions, so each holds its
   * own pending state and must be invalidated and executed on its own.
   */
  public final WaitLayoutBaseBinding waitLayout;

  public final TextView tvBuyerName;

  public final TextView tvHarvestDate;

  public final TextView tvLocation;

  public final TextView tvPrice;

  public final TextView tvProdTitle;

  public final TextView tvProdTitleTxt;

  public final TextView tvQuantity;

  public final View viewBuyer;

  public final TextView viewCount;

  public final TextView viewCountText1;

  public final TextView viewCountText2;

  public final View viewHarvestingDate;

  public final ViewPager viewPager;

  public final View viewPrice;

  public final WaitLayoutBaseBinding wait;

  /**
   * Arguments follow the field declaration order, and only their static types are checked, so a
   * subclass that passes a view in the wrong slot of the same type stores it under the wrong name
   * without any error. _localFieldCount goes to ViewDataBinding, which sizes its table of field
   * observers from it.
   */
  protected MyProductActivityBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout sliderDots, MessageErrorBinding blockedLayout, LinearLayout bottom,
      Button btnOk, TextView btnOks, ImageView civBuyerImage, ScrollView contentMain,
      TextView counter, ImageView ivEditDescription, ImageView ivEditHarvestingDate,
      ImageView ivEditImage, ImageView ivEditLocation, ImageView ivEditPrice,
      ImageView ivEditQuantity, ImageView ivEditTitle, ImageView ivEye, TextView labelLocation,
      LinearLayout layoutBottom, LinearLayout layoutBottomMyProd, RelativeLayout layoutMap,
      LinearLayout layoutMsg, LinearLayout layoutViewCount, ImageView leftNav,
      LinearLayout llBuyer, LinearLayout llHarvestingDate, LinearLayout llPrice, TextView msg,
      ToolbarBaseBinding toolbar, MessageBaseBinding noAdFound, FrameLayout notification,
      ImageView rightNav, ErrorLayoutBaseBinding errorLayout, WaitLayoutBaseBinding waitLayout,
      TextView tvBuyerName, TextView tvHarvestDate, TextView tvLocation, TextView tvPrice,
      TextView tvProdTitle, TextView tvProdTitleTxt, TextView tvQuantity, View viewBuyer,
      TextView viewCount, TextView viewCountText1, TextView viewCountText2,
      View viewHarvestingDate, ViewPager viewPager, View viewPrice,
      WaitLayoutBaseBinding wait) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sliderDots = sliderDots;
    this.blockedLayout = blockedLayout;
    // Makes this binding the parent of the included one, so a rebind requested by the child is
    // forwarded here and carried out when this binding runs its own executeBindings.
    setContainedBinding(this.blockedLayout);
    this.bottom = bottom;
    this.btnOk = btnOk;
    this.btnOks = btnOks;
    this.civBuyerImage = civBuyerImage;
    this.contentMain = contentMain;
    this.counter = counter;
    this.ivEditDescription = ivEditDescription;
    this.ivEditHarvestingDate = ivEditHarvestingDate;
    this.ivEditImage = ivEditImage;
    this.ivEditLocation = ivEditLocation;
    this.ivEditPrice = ivEditPrice;
    this.ivEditQuantity = ivEditQuantity;
    this.ivEditTitle = ivEditTitle;
    this.ivEye = ivEye;
    this.labelLocation = labelLocation;
    this.layoutBottom = layoutBottom;
    this.layoutBottomMyProd = layoutBottomMyProd;
    this.layoutMap = layoutMap;
    this.layoutMsg = layoutMsg;
    this.layoutViewCount = layoutViewCount;
    this.leftNav = leftNav;
    this.llBuyer = llBuyer;
    this.llHarvestingDate = llHarvestingDate;
    this.llPrice = llPrice;
    this.msg = msg;
    this.toolbar = toolbar;
    setContainedBinding(this.toolbar);
    this.noAdFound = noAdFound;
    setContainedBinding(this.noAdFound);
    this.notification = notification;
    this.rightNav = rightNav;
    this.errorLayout = errorLayout;
    setContainedBinding(this.errorLayout);
    this.waitLayout = waitLayout;
    setContainedBinding(this.waitLayout);
    this.tvBuyerName = tvBuyerName;
    this.tvHarvestDate = tvHarvestDate;
    this.tvLocation = tvLocation;
    this.tvPrice = tvPrice;
    this.tvProdTitle = tvProdTitle;
    this.tvProdTitleTxt = tvProdTitleTxt;
    this.tvQuantity = tvQuantity;
    this.viewBuyer = viewBuyer;
    this.viewCount = viewCount;
    this.viewCountText1 = viewCountText1;
    this.viewCountText2 = viewCountText2;
    this.viewHarvestingDate = viewHarvestingDate;
    this.viewPager = viewPager;
    this.viewPrice = viewPrice;
    this.wait = wait;
    // Six included-binding fields exist and all six are registered; a new include field that is
    // not registered here would schedule its rebinds separately from this parent.
    setContainedBinding(this.wait);
  }
}
