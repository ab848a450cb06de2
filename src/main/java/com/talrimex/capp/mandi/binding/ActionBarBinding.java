/*
 * Binds a layout with one text view and two image views, found by id, and hands them to the
 * ImageTextBinding constructor. The layout has no variables or expressions, so a single dirty flag
 * is the only state. The constructor sets it through invalidateAll, which resets it to 1 and asks
 * for a rebind. executeBindings clears it, and hasPendingBindings reports whether it is still set.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class ActionBarBinding extends ImageTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 holds the root,
     * so the ids start at 1.
     */
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title_actionbar, 1);
        sViewsWithIds.put(R.id.ib_call, 2);
        sViewsWithIds.put(R.id.close_btn, 3);
    }

    public ActionBarBinding(DataBindingComponent bindingComponent, View root) {
        // The array size 4 is the root plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActionBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 (close_btn) and slot 2 (ib_call) go in as image views and slot 1 as the text
        // view; the 0 means no local fields are tracked.
        super(bindingComponent, root, 0, (ImageView) bindings[3], (ImageView) bindings[2], (TextView) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag stores this binding on the root view so the library can find the binding from
        // that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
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
