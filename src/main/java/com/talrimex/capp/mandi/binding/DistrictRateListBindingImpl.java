/*
 * Builds the district rate list binding from an inflated root view and drives rebinding for its
 * one included toolbar. Two static tables give a slot number to the include and to each id-bearing
 * view. mapBindings fills a nine-slot array from the view tree, and the private constructor casts
 * each slot to the field the superclass expects. The layout declares no variables and observes no
 * fields, so a rebind only clears the dirty flags and forwards to the toolbar binding.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class DistrictRateListBindingImpl extends DistrictRateListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Nine slots: 0 is the root, 1 is the my_toolbar include placed directly under slot 0, and 2
    // to 8 are the views listed below.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(0, new String[]{"my_toolbar"},
        new int[]{1},
        new int[]{R.layout.my_toolbar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_district, 2);
    sViewsWithIds.put(R.id.ll_updating, 3);
    sViewsWithIds.put(R.id.pb_updating, 4);
    sViewsWithIds.put(R.id.rv_district_rate, 5);
    sViewsWithIds.put(R.id.no_rates_found, 6);
    sViewsWithIds.put(R.id.wait, 7);
    sViewsWithIds.put(R.id.fc_pb, 8);
  }
  /**
   * Starts with every bit set; the constructor's invalidateAll call then narrows it to 0x2.
   */
  private long mDirtyFlags = -1L;
  // views
  @NonNull
  private final LinearLayout mRoot;

  public DistrictRateListBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private DistrictRateListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts must line up with the superclass parameter order. The local field count of 1 here
    // is why invalidateAll marks 0x2, which is 1 << 1.
    super(bindingComponent, root, 1
        , (Button) bindings[2]
        , (ProgressBar) bindings[8]
        , (LinearLayout) bindings[3]
        , (ToolbarBaseBinding) bindings[1]
        , (TextView) bindings[6]
        , (ProgressBar) bindings[4]
        , (RecyclerView) bindings[5]
        , (RelativeLayout) bindings[7]
        );
    this.mRoot = (LinearLayout) bindings[0];
    this.mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    toolbarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (toolbarBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
        long dirtyFlags = mDirtyFlags;
        // Reads and clears the flags under the same lock invalidateAll uses, so an invalidation
        // that races with this rebind sets fresh bits and is not lost.
        mDirtyFlags = 0;
    }
    executeBindingsOn(toolbarBinding);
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
