/*
 * Binds a town-price row. A single mapBindings pass fills four slots: the root LinearLayout at 0
 * and tv_town, tv_minimum and tv_maximum at 1 to 3. The private constructor passes them in the
 * base class's order. It uses the same table as TownPriceAltBindingImpl. No values are bound, so
 * executeBindings only clears the pending flag that invalidateAll sets.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class TownPriceBindingImpl extends TownPriceBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot numbers here must match the casts in the constructor, which read slot 3 first.
    sViewsWithIds.put(R.id.tv_town, 1);
    sViewsWithIds.put(R.id.tv_minimum, 2);
    sViewsWithIds.put(R.id.tv_maximum, 3);
  }
  // views
  private final LinearLayout rootLayout;

  public TownPriceBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 4 slots: the root plus the three ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private TownPriceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    // The root is held only in this class; the base class exposes just the three text views.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets one bit, enough to mark the binding as pending until the next pass.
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
    // Copy-and-clear under the lock, so a concurrent invalidation is not lost; no view is updated.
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
