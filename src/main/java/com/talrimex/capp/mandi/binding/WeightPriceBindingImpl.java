/*
 * Binds a weight-price row by walking its root LinearLayout once into seven slots. ll_weight_date,
 * tv_weight and tv_date fill slots 1 to 3, layout_price, tv_min and tv_max fill slots 4 to 6, and
 * slot 0 is the root. The private constructor reorders the slots to fit WeightPriceBinding's
 * parameters. There are no includes, variables or observed fields, so binding work reduces to the
 * dirty flag.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class WeightPriceBindingImpl extends WeightPriceBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The table follows the layout's nesting: the weight/date container at slot 1 comes before its
    // two texts, and the price container at slot 4 before the min and max texts.
    sViewsWithIds.put(R.id.ll_weight_date, 1);
    sViewsWithIds.put(R.id.tv_weight, 2);
    sViewsWithIds.put(R.id.tv_date, 3);
    sViewsWithIds.put(R.id.layout_price, 4);
    sViewsWithIds.put(R.id.tv_min, 5);
    sViewsWithIds.put(R.id.tv_max, 6);
  }
  // views
  private final LinearLayout rootLayout;

  public WeightPriceBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 7 slots: the root plus six ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private WeightPriceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 4 becomes layoutPrice and slot 1 llWeightDate, then the texts are read as slot 3
    // (date), 6 (max), 5 (min) and 2 (weight).
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[6]
        , (TextView) bindings[5]
        , (TextView) bindings[2]
        );
    // The root LinearLayout is kept here because the base class exposes only the inner views.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One nonzero bit keeps hasPendingBindings true until executeBindings runs.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Clears the flag under the lock; no weight, date or price text is set by this pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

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
