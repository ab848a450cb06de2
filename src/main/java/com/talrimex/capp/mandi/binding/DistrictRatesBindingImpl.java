/*
 * Creates the district rates binding from an inflated root and keeps its two included bindings in
 * step with it. mapBindings fills a 21-slot array using the static tables. The root goes to slot
 * 0, the my_toolbar and my_error_layout includes to slots 1 and 2, and eighteen id-bearing views
 * to slots 3 to 20. The private constructor then casts each slot into a superclass field.
 * Invalidation, pending checks and rebinding each deal with this binding's flags first, then with
 * errorBinding and waitBinding in that order.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class DistrictRatesBindingImpl extends DistrictRatesBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 21 = 1 root + 2 includes + 18 id-bearing views. Adding a view or include means updating this
    // count and the one passed to mapBindings together.
    sIncludes = new ViewDataBinding.IncludedLayouts(21);
    sIncludes.setIncludes(0, new String[]{"my_toolbar", "my_error_layout"},
        new int[]{1, 2},
        new int[]{R.layout.my_toolbar, R.layout.my_error_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_commodity, 3);
    sViewsWithIds.put(R.id.pb, 4);
    sViewsWithIds.put(R.id.ll_updating, 5);
    sViewsWithIds.put(R.id.pb_updating, 6);
    sViewsWithIds.put(R.id.ll_details, 7);
    sViewsWithIds.put(R.id.ll_info, 8);
    sViewsWithIds.put(R.id.layout_district, 9);
    sViewsWithIds.put(R.id.ll_back, 10);
    sViewsWithIds.put(R.id.img_fwd, 11);
    sViewsWithIds.put(R.id.tv_back, 12);
    sViewsWithIds.put(R.id.tv_town, 13);
    sViewsWithIds.put(R.id.ll_next, 14);
    sViewsWithIds.put(R.id.tv_next, 15);
    sViewsWithIds.put(R.id.vp_rates, 16);
    sViewsWithIds.put(R.id.no_rates_found, 17);
    sViewsWithIds.put(R.id.wait, 18);
    sViewsWithIds.put(R.id.fc_pb, 19);
    sViewsWithIds.put(R.id.tv_all_district_rates, 20);
  }
  private long mDirtyFlags = -1L;
  // views
  @NonNull
  private final LinearLayout mRoot;

  public DistrictRatesBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private DistrictRatesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the superclass parameter at the same position. A type mismatch fails at
    // construction with a ClassCastException, but two swapped slots of the same type, such as two
    // TextViews, would silently bind the wrong view.
    super(bindingComponent, root, 2
        , (ProgressBar) bindings[19]
        , (ImageView) bindings[11]
        , (ImageView) bindings[3]
        , (RelativeLayout) bindings[9]
        , (LinearLayout) bindings[10]
        , (LinearLayout) bindings[7]
        , (LinearLayout) bindings[8]
        , (LinearLayout) bindings[14]
        , (LinearLayout) bindings[5]
        , (ErrorLayoutBaseBinding) bindings[2]
        , (ToolbarBaseBinding) bindings[1]
        , (TextView) bindings[17]
        , (ProgressBar) bindings[4]
        , (ProgressBar) bindings[6]
        , (TextView) bindings[20]
        , (TextView) bindings[12]
        , (TextView) bindings[15]
        , (TextView) bindings[13]
        , (ViewPager) bindings[16]
        , (RelativeLayout) bindings[18]
        );
    this.mRoot = (LinearLayout) bindings[0];
    // Clears the tag left on the root by inflation now that mapBindings has read it. setRootTag
    // then records this binding on the root view, so the binding can be looked up from the view.
    this.mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is 1 << 2, the bit just above the two local field bits, and marks the whole binding
        // as needing a rebind.
        mDirtyFlags = 0x4L;
    }
    errorBinding.invalidateAll();
    waitBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (errorBinding.hasPendingBindings()) {
        return true;
    }
    if (waitBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
        // The snapshot and the reset happen together under the lock, so an invalidateAll arriving
        // while the children are being bound sets new bits and is not wiped.
        long dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    executeBindingsOn(errorBinding);
    executeBindingsOn(waitBinding);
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
