/*
 * Creates the product detail binding from an inflated root and coordinates its five included
 * bindings. mapBindings fills a 37-slot array. The RelativeLayout root goes to slot 0, and a
 * LinearLayout at slot 1 holds two of the includes. Three more includes sit directly under the
 * root, and thirty id-bearing views fill slots 7 to 36. The private constructor casts every slot
 * to its superclass parameter and keeps the slot 0 and slot 1 layouts in private fields.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class ProductDetailBindingImpl extends ProductDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 37 = 1 root + 1 inner container + 5 includes + 30 id-bearing views; this count and the one
    // passed to mapBindings must agree.
    sIncludes = new ViewDataBinding.IncludedLayouts(37);
    // The first argument is the slot of the parent view, so these two includes sit inside the
    // LinearLayout at slot 1 and take slots 2 and 3.
    sIncludes.setIncludes(1, new String[]{"my_toolbar", "no_ad_found"},
        new int[]{2, 3},
        new int[]{R.layout.my_toolbar, R.layout.no_ad_found});
    // The includes under the root container take slots 4, 5 and 6. Under the constructor's casts,
    // my_wait_layout (4) becomes blockedBinding, blocked_layout (5) becomes toolbar, and
    // my_error_layout (6) becomes waitLayout; my_toolbar (2) becomes errorBinding.
    sIncludes.setIncludes(0, new String[]{"my_wait_layout", "blocked_layout", "my_error_layout"},
        new int[]{4, 5, 6},
        new int[]{R.layout.my_wait_layout, R.layout.blocked_layout, R.layout.my_error_layout});
    sViewsWithIds = new SparseIntArray();
    // The constructor's casts refer to these slot numbers, so any change here must be matched
    // there.
    sViewsWithIds.put(R.id.layout1, 7);
    sViewsWithIds.put(R.id.content_main, 8);
    sViewsWithIds.put(R.id.img_banner, 9);
    sViewsWithIds.put(R.id.pb, 10);
    sViewsWithIds.put(R.id.slider, 11);
    sViewsWithIds.put(R.id.viewPager, 12);
    sViewsWithIds.put(R.id.left_nav, 13);
    sViewsWithIds.put(R.id.right_nav, 14);
    sViewsWithIds.put(R.id.SliderDots, 15);
    sViewsWithIds.put(R.id.tv_prod_title, 16);
    sViewsWithIds.put(R.id.tv_prod_desc, 17);
    sViewsWithIds.put(R.id.tv_quantity, 18);
    sViewsWithIds.put(R.id.layout_multi_tehsil, 19);
    sViewsWithIds.put(R.id.tv_locations, 20);
    sViewsWithIds.put(R.id.layout_price, 21);
    sViewsWithIds.put(R.id.tv_price, 22);
    sViewsWithIds.put(R.id.user_type, 23);
    sViewsWithIds.put(R.id.tv_buyer_name, 24);
    sViewsWithIds.put(R.id.img_buyer, 25);
    sViewsWithIds.put(R.id.layout_tehsil, 26);
    sViewsWithIds.put(R.id.label_location, 27);
    sViewsWithIds.put(R.id.tv_location, 28);
    sViewsWithIds.put(R.id.layout_map, 29);
    sViewsWithIds.put(R.id.groupbutton, 30);
    sViewsWithIds.put(R.id.layout_msg, 31);
    sViewsWithIds.put(R.id.notification, 32);
    sViewsWithIds.put(R.id.counter, 33);
    sViewsWithIds.put(R.id.msg, 34);
    sViewsWithIds.put(R.id.layout_call, 35);
    sViewsWithIds.put(R.id.call, 36);
  }
  private long mDirtyFlags = -1L;
  // views
  @NonNull
  private final RelativeLayout mainLayout;
  @NonNull
  private final LinearLayout secondaryLayout;

  public ProductDetailBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
  }
  private ProductDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 5 puts the invalidate bit at 0x20. The slots jump around (15, 2, 36,
    // 8, ...) to follow the superclass parameter order, so check each cast against both lists when
    // either one changes.
    super(bindingComponent, root, 5
        , (LinearLayout) bindings[15]
        , (ToolbarBaseBinding) bindings[2]
        , (TextView) bindings[36]
        , (NestedScrollView) bindings[8]
        , (TextView) bindings[33]
        , (ErrorLayoutBaseBinding) bindings[6]
        , (LinearLayout) bindings[30]
        , (ImageView) bindings[9]
        , (ImageView) bindings[25]
        , (TextView) bindings[27]
        , (CoordinatorLayout) bindings[7]
        , (LinearLayout) bindings[35]
        , (RelativeLayout) bindings[29]
        , (LinearLayout) bindings[31]
        , (LinearLayout) bindings[19]
        , (LinearLayout) bindings[21]
        , (LinearLayout) bindings[26]
        , (ImageView) bindings[13]
        , (TextView) bindings[34]
        , (MessageBaseBinding) bindings[3]
        , (FrameLayout) bindings[32]
        , (ProgressBar) bindings[10]
        , (ImageView) bindings[14]
        , (FrameLayout) bindings[11]
        , (MessageErrorBinding) bindings[5]
        , (TextView) bindings[24]
        , (TextView) bindings[28]
        , (TextView) bindings[20]
        , (TextView) bindings[22]
        , (TextView) bindings[17]
        , (TextView) bindings[16]
        , (TextView) bindings[18]
        , (TextView) bindings[23]
        , (ViewPager) bindings[12]
        , (WaitLayoutBaseBinding) bindings[4]
        );
    this.mainLayout = (RelativeLayout) bindings[0];
    // The tags on both private containers are cleared now that mapBindings has located them;
    // setRootTag then records this binding on the root view.
    this.mainLayout.setTag(null);
    this.secondaryLayout = (LinearLayout) bindings[1];
    this.secondaryLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x20 is 1 << 5, the bit above the five local field bits.
        mDirtyFlags = 0x20L;
    }
    toolbar.invalidateAll();
    noAdBinding.invalidateAll();
    blockedBinding.invalidateAll();
    errorBinding.invalidateAll();
    waitLayout.invalidateAll();
    // Every included binding is invalidated before the rebind is requested, so the coming pass
    // rebinds all of them.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Short-circuits: once an earlier check reports pending work, no later child is asked.
    if (toolbar.hasPendingBindings()) {
        return true;
    }
    if (noAdBinding.hasPendingBindings()) {
        return true;
    }
    if (blockedBinding.hasPendingBindings()) {
        return true;
    }
    if (errorBinding.hasPendingBindings()) {
        return true;
    }
    if (waitLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
        long dirtyFlags = mDirtyFlags;
        // The flags are taken and cleared under the lock before the children run, so an
        // invalidateAll arriving during those passes sets fresh bits.
        mDirtyFlags = 0;
    }
    executeBindingsOn(toolbar);
    executeBindingsOn(noAdBinding);
    executeBindingsOn(blockedBinding);
    executeBindingsOn(errorBinding);
    executeBindingsOn(waitLayout);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed.
    return false;
  }
}
