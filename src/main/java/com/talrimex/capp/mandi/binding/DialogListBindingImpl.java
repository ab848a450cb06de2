/*
 * Concrete DialogListBinding that finds five views by id in a six-slot array, stores the root
 * RelativeLayout, and tracks only a dirty flag. With no variables or includes, executing bindings
 * only resets the flag.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class DialogListBindingImpl extends DialogListBinding{

    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags, so null is passed.
        sIncludes = null;
        // Ids go to slots 1 to 5 and slot 0 is the root, hence the size of 6 in the mapBindings
        // call.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_swipe_refresh_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.btnLinearLayout, 3);
        sViewsWithIds.put(R.id.confirm, 4);
        sViewsWithIds.put(R.id.back, 5);
    }

    private long mDirtyFlags = -1L;

    private final RelativeLayout rootLayout;

    public DialogListBindingImpl(DataBindingComponent bindingComponent, View roots) {
        // mapBindings walks the given root and places each listed view at its slot, then the array
        // goes to the private constructor.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
    }
    private DialogListBindingImpl(DataBindingComponent bindingComponent, View roots,
                                  Object[] bindings) {
        // For example, slot 5 (back) becomes back and slot 1 (dialog_swipe_refresh_layout) becomes
        // dialogSwipeRefreshLayout. A mismatched slot fails with a ClassCastException or binds the
        // wrong view.
        super(bindingComponent, roots, 0
                , (TextView) bindings[5]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[4]
                , (SwipeRefreshLayout) bindings[1]
                , (RecyclerView) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value counts as pending; 0x1 is the only bit this binding sets.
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
