/*
 * Binds the empty-list message layout. It maps two slots (root and tv_no_record) and passes the
 * message view to NoRecordBaseBinding. The dirtyFlags value is set by invalidateAll, checked by
 * hasPendingBindings and cleared by executeBindings under the instance lock. The layout declares
 * nothing to bind, so executing only resets the flag.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

/**
 * Binds the no_record_found layout. It has no includes, so a single dirty flag covers it.
 */
public class NoRecordFoundBinding extends NoRecordBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final LinearLayout rootLayout;

    static {
        // Slot 0 is the LinearLayout root and slot 1 the message.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The message takes slot 1, which is why mapBindings below is asked for two slots.
        sViewsWithIds.put(R.id.tv_no_record, 1);
    }

    public NoRecordFoundBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private NoRecordFoundBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The view with tv_no_record must be a TextView, or this cast fails at construction.
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Overwrites the -1 with 1 and requests the first bind.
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
                // True from construction until the first executeBindings.
                return true;
            }
        }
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
            // Clearing inside the lock keeps a concurrent invalidateAll from being lost.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
