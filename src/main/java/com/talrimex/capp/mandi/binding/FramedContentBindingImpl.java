/*
 * Binds the framed content layout. mapBindings fills a four-slot array with the RelativeLayout
 * root (0), the actionbar include (1), the container (2) and the view with id ll_bottom (3), and
 * the constructor hands slots 1 to 3 to the superclass. The layout has no variables, so rebinding
 * only resets the flags and forwards to the action bar binding.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talrimex.capp.mandi.R;

public class FramedContentBindingImpl extends FramedContentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, new String[]{"actionbar"},
        new int[]{1},
        new int[]{R.layout.actionbar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container, 2);
    sViewsWithIds.put(R.id.ll_bottom, 3);
  }
  private long mDirtyFlags = -1L;
  // views
  @NonNull
  private final RelativeLayout mRoot;

  public FramedContentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FramedContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (ImageTextBinding) bindings[1]
        , (FrameLayout) bindings[2]
        , (View) bindings[3]
        );
    this.mRoot = (RelativeLayout) bindings[0];
    this.mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is 1 << 1, matching the local field count of 1. The call also invalidates the action
        // bar, so both bindings are rebound on the next pass.
        mDirtyFlags = 0x2L;
    }
    actionBarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the action bar counts as pending here, even when this binding's own flags
    // are clear.
    if (actionBarBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
        long dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    executeBindingsOn(actionBarBinding);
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
