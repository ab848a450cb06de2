/*
 * Creates the image preview binding from an inflated root. mapBindings fills a six-slot array: the
 * RelativeLayout root at 0, the my_wait_layout include at 1, and the views with ids rl_preview,
 * iv_capture_image, msgText and iv_close at 2 to 5. The private constructor casts those slots to
 * the superclass fields, and rebinding forwards to the included wait layout binding.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class ImagePreviewBindingImpl extends ImagePreviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, new String[]{"my_wait_layout"},
        new int[]{1},
        new int[]{R.layout.my_wait_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_preview, 2);
    sViewsWithIds.put(R.id.iv_capture_image, 3);
    sViewsWithIds.put(R.id.msgText, 4);
    sViewsWithIds.put(R.id.iv_close, 5);
  }
  private long mDirtyFlags = -1L;
  // views
  @NonNull
  private final RelativeLayout mRoot;

  public ImagePreviewBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ImagePreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the superclass parameter order: capture image (3), close image (5),
    // message text (4), preview panel (2), included layout (1). The slot numbers do not run in
    // sequence, so compare with the id table whenever either list changes.
    super(bindingComponent, root, 1
        , (ImageView) bindings[3]
        , (ImageView) bindings[5]
        , (TextView) bindings[4]
        , (LinearLayout) bindings[2]
        , (WaitLayoutBaseBinding) bindings[1]
        );
    this.mRoot = (RelativeLayout) bindings[0];
    this.mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is 1 << 1, matching the local field count of 1 passed to the superclass.
        mDirtyFlags = 0x2L;
    }
    blockedLayoutBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (blockedLayoutBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
        long dirtyFlags = mDirtyFlags;
        // Because the flags are cleared under the lock, a later invalidateAll sets them again and
        // requests another pass.
        mDirtyFlags = 0;
    }
    executeBindingsOn(blockedLayoutBinding);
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
