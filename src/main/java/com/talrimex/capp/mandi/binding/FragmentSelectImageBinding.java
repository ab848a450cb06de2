/*
 * Maps the fragment_select_image views into a five-slot array and passes the camera and gallery
 * icons, the image list and the OK button to ImagePickerBaseBinding, keeping only the root itself.
 * With no variables, included layouts or observed fields, the dirty bit is the binding's whole
 * state. invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrimex.capp.mandi.R;

/**
 * Binds the fragment_select_image layout. It has no includes, so a single dirty flag covers it.
 */
public class FragmentSelectImageBinding extends ImagePickerBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        // Slot 0 is the RelativeLayout root; the list, the two icons and the button take slots 1 to
        // 4.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_images, 1);
        sViewsWithIds.put(R.id.iv_camera, 2);
        sViewsWithIds.put(R.id.iv_gallery, 3);
        sViewsWithIds.put(R.id.btn_ok, 4);
    }

    public FragmentSelectImageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentSelectImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero passed to super is the local field count: nothing is observed, so onFieldChange
        // has no ids to handle.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[3], (RecyclerView) bindings[1], (Button) bindings[4]);
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With zero local fields the invalidate-all bit is 1 << 0; requestRebind then
            // schedules executeBindings, which sets it back to 0.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // There are no includes to ask, so the answer depends on this binding's bit alone.
        return false;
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

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
