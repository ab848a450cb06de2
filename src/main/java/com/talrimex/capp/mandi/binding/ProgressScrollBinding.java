/*
 * Fills a ProgressListBinding from a layout whose root is a ScrollView. mapBindings places the
 * root in slot 0, the list in slot 1 and the progress bar in slot 2. With no variables, binding
 * work is only the dirty flag: invalidateAll sets it during construction, hasPendingBindings
 * reports it and executeBindings clears it.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.talrimex.capp.mandi.R;

public class ProgressScrollBinding extends ProgressListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final ScrollView rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.pb, 2);
    }

    public ProgressScrollBinding(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ProgressScrollBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes the progress bar first, so slot 2 is passed before slot 1.
        super(bindingComponent, root, 0, (ProgressBar) bindings[2], (RecyclerView) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag stores this binding on the root view so the library can find the binding from
        // that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the flag and then schedules a later pass, outside the lock, that runs
            // executeBindings.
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
