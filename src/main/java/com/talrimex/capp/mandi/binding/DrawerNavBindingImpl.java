/*
 * Builds the drawer binding from an inflated root view. mapBindings fills a two-slot array, and
 * the private constructor casts slot 0 to the drawer layout and slot 1, the view with id nav_view,
 * to the navigation view. The dirty-flag methods share one long guarded by this object's lock.
 * With no variables and no observed fields, a rebind only clears that flag.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.talrimex.capp.mandi.R;

public class DrawerNavBindingImpl extends DrawerNavBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps nav_view to slot 1; the 2 passed to mapBindings must stay one more than the highest
     * slot listed here.
     */
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();

    static {
        viewIds.put(R.id.nav_view, 1);
    }

    /**
     * Starts at -1 (every bit set) so the binding already counts as dirty before invalidateAll
     * stores 0x1.
     */
    private long dirtyFlags = -1;

    public DrawerNavBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIds));
    }

    private DrawerNavBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        super(bindingComponent, root_, 0, (android.support.v4.widget.DrawerLayout) bindings[0],
                (android.support.design.widget.NavigationView) bindings[1]);

        // The drawer layout's tag is cleared, then setRootTag marks the root with this binding,
        // and invalidateAll schedules the first rebind.
        drawerLayout.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value counts as pending; executeBindings sets it back to 0.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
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
