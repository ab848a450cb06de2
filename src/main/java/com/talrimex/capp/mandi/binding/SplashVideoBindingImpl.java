/*
 * Binds the splash layout by walking the root once into three slots: slot 0 is the root
 * RelativeLayout, slot 1 is the video view and slot 2 is the loading bar. The private constructor
 * gives the two views to SplashVideoBinding and keeps the root for itself. With no variables or
 * observed fields, binding work is limited to setting and clearing mDirtyFlags.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.talrimex.capp.mandi.R;

public class SplashVideoBindingImpl extends SplashVideoBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The id spelled splashvideo maps to slot 1, which the constructor reads as the VideoView.
    sViewsWithIds.put(R.id.splashvideo, 1);
    sViewsWithIds.put(R.id.video_loading_bar, 2);
  }
  // views
  private final RelativeLayout rootLayout;

  public SplashVideoBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 3 slots: the root plus the two ids in the table above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private SplashVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (VideoView) bindings[1]
        , (ProgressBar) bindings[2]
        );
    // The root is kept here because SplashVideoBinding has no field for it.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One nonzero bit marks the binding as pending until executeBindings clears it.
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
    // Clears the flag under the lock; the pass writes nothing to the video view or the progress
    // bar.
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
