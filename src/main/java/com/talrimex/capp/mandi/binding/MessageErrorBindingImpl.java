/*
 * Concrete MessageErrorBinding that maps three ids plus the root into a four-slot array and holds
 * a one-bit dirty flag. With no variables, executing bindings only clears the flag.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class MessageErrorBindingImpl extends MessageErrorBinding{

    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // tv_message, go_back and call_helpline take slots 1 to 3, and slot 0 is the root, so the
        // size is 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_message, 1);
        sViewsWithIds.put(R.id.go_back, 2);
        sViewsWithIds.put(R.id.call_helpline, 3);
    }

    private long mDirtyFlags = -1L;

    public MessageErrorBindingImpl(DataBindingComponent bindingComponent, View roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }
    private MessageErrorBindingImpl(DataBindingComponent bindingComponent, View roots,
                                    Object[] bindings) {
        // Slot 0 goes to the superclass as rootLayout, so no separate root field is kept here.
        super(bindingComponent, roots, 0
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
        );
        // rootLayout was assigned by the superclass constructor above, so it is already set when
        // its tag is cleared here.
        this.rootLayout.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting 0x1 makes hasPendingBindings return true until executeBindings resets it.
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
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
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
