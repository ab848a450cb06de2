/*
 * Binds the please-wait layout. mapBindings walks the root once into a five-slot array, where slot
 * 0 is the root ConstraintLayout and slots 1 to 4 are the views that have ids, and the private
 * constructor hands them to PleaseWaitLayoutBinding. It uses the same id-to-slot table as
 * PleaseWaitLayoutBindingImpl, so both fill the base fields in the same way. The layout has no
 * includes, variables or observed fields, so binding work is just a dirty word that invalidateAll
 * sets and executeBindings clears.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class PleaseWaitLayoutAltBindingImpl extends PleaseWaitLayoutBinding {
  /**
   * Null because this layout includes no other layouts; mapBindings then only resolves the ids
   * below.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.text, 1);
    sViewsWithIds.put(R.id.progressBar_container, 2);
    sViewsWithIds.put(R.id.progressBar, 3);
    sViewsWithIds.put(R.id.please_wait_tv, 4);
  }

  public PleaseWaitLayoutAltBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private PleaseWaitLayoutAltBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are cast in base-constructor order: slot 4 (please_wait_tv) first, root slot 0 as
    // rootLayout, and slot 1 (R.id.text) last as textView.
    super(bindingComponent, root, 0
        , (TextView) bindings[4]
        , (ProgressBar) bindings[3]
        , (FrameLayout) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[1]
        );
    // Uses the base class's public rootLayout field, since this class keeps no root of its own.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single nonzero bit is enough to make hasPendingBindings return true until the next
        // executeBindings.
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
    // Clears the flag under the lock; nothing is written to the views, because no values are
    // bound.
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
