/*
 * Concrete DialogBinding that finds its four TextViews by id in a five-slot array and keeps only a
 * dirty flag, since the layout has no variables or includes. Execution just clears that flag.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class DialogBindingImpl extends DialogBinding{

    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags, so mapBindings is given null.
        sIncludes = null;
        // Ids take slots 1 to 4, and slot 0 is the root LinearLayout, which gives the array size
        // of 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.tv_body, 2);
        sViewsWithIds.put(R.id.tv_yes, 3);
        sViewsWithIds.put(R.id.tv_no, 4);
    }

    private long mDirtyFlags = -1L;

    private final LinearLayout rootLayout;

    public DialogBindingImpl(DataBindingComponent bindingComponent, View roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }
    private DialogBindingImpl(DataBindingComponent bindingComponent, View roots,
                              Object[] bindings) {
        // Slot 2 (tv_body) goes to bodyText, slot 4 (tv_no) to noText, slot 1 (tv_title) to
        // titleText, and slot 3 (tv_yes) to yesText.
        super(bindingComponent, roots, 0
                , (TextView) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(roots);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
