/*
 * Binds a town-price row whose root is a LinearLayout holding three text views. mapBindings fills
 * four slots (root at 0, then town, minimum and maximum at 1 to 3) and the private constructor
 * passes them on in the base class's order. It uses the same id table as TownPriceBindingImpl.
 * There is nothing to bind, so the dirty flag only records whether a pass is still pending.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class TownPriceAltBindingImpl extends TownPriceAltBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // tv_town is slot 1, tv_minimum slot 2 and tv_maximum slot 3; the constructor reads them back
    // in reverse.
    sViewsWithIds.put(R.id.tv_town, 1);
    sViewsWithIds.put(R.id.tv_minimum, 2);
    sViewsWithIds.put(R.id.tv_maximum, 3);
  }
  // views
  private final LinearLayout rootLayout;

  public TownPriceAltBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private TownPriceAltBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 3 becomes tvMaximum and slot 1 becomes tvTown, matching the parameter order maximum,
    // minimum, town.
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    // The root is kept locally because TownPriceAltBinding has no root field.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value makes hasPendingBindings return true.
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
    // Copies and clears the flag under the lock; no text is set on the views here.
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
