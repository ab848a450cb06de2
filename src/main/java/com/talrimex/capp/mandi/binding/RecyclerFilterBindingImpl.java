/*
 * Creates the filter screen binding from an inflated root. mapBindings fills a five-slot array
 * with the RelativeLayout root (0), the my_toolbar, my_wait_layout and my_error_layout includes (1
 * to 3), and the rv_filter RecyclerView (4). The constructor casts these into the superclass. Each
 * lifecycle method handles this binding's own flags first, then visits toolbarBinding,
 * blockedBinding and waitBinding in that order.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrimex.capp.mandi.R;

public class RecyclerFilterBindingImpl extends RecyclerFilterBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 5 = 1 root + 3 includes + 1 id-bearing view.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, new String[]{"my_toolbar", "my_wait_layout", "my_error_layout"},
        new int[]{1, 2, 3},
        new int[]{R.layout.my_toolbar, R.layout.my_wait_layout, R.layout.my_error_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rv_filter, 4);
  }
  private long mDirtyFlags = -1L;
  // views
  @NonNull
  private final RelativeLayout mRoot;

  public RecyclerFilterBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private RecyclerFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 3. Slot 3 (my_error_layout) feeds waitBinding and slot 2 (my_wait_layout)
    // feeds blockedBinding.
    super(bindingComponent, root, 3
        , (ErrorLayoutBaseBinding) bindings[3]
        , (RecyclerView) bindings[4]
        , (ToolbarBaseBinding) bindings[1]
        , (WaitLayoutBaseBinding) bindings[2]
        );
    this.mRoot = (RelativeLayout) bindings[0];
    this.mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is 1 << 3, the bit above the three local field bits.
        mDirtyFlags = 0x8L;
    }
    toolbarBinding.invalidateAll();
    blockedBinding.invalidateAll();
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
    if (toolbarBinding.hasPendingBindings()) {
        return true;
    }
    // Pending work in any one child is enough for the whole binding to report pending work.
    if (blockedBinding.hasPendingBindings()) {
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
        long dirtyFlags = mDirtyFlags;
        // The flags are cleared before the children run, so an invalidation during their passes
        // triggers a new pass instead of being wiped.
        mDirtyFlags = 0;
    }
    executeBindingsOn(toolbarBinding);
    executeBindingsOn(blockedBinding);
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
