/*
 * Concrete SpamListBinding that finds eleven views by id in a twelve-slot array, keeps the root
 * RelativeLayout, and tracks a one-bit dirty flag. The layout has no variables or includes, so
 * invalidating only requests a rebind and executing only clears the flag.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class SpamListBindingImpl extends SpamListBinding{

    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags, so null is passed to mapBindings.
        sIncludes = null;
        // Ids take slots 1 to 11 and slot 0 is the root, hence the size of 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.rv_spam, 2);
        sViewsWithIds.put(R.id.groupbutton, 3);
        sViewsWithIds.put(R.id.tv_yes, 4);
        sViewsWithIds.put(R.id.tv_no, 5);
        sViewsWithIds.put(R.id.wait, 6);
        sViewsWithIds.put(R.id.fc_pb, 7);
        sViewsWithIds.put(R.id.tv_wait, 8);
        sViewsWithIds.put(R.id.error, 9);
        sViewsWithIds.put(R.id.img_no_internet, 10);
        sViewsWithIds.put(R.id.tv_retry, 11);
    }

    private long mDirtyFlags = -1L;

    private final RelativeLayout rootLayout;

    public SpamListBindingImpl(DataBindingComponent bindingComponent, View roots) {
        // mapBindings fills the 12-slot array from the root view, and the private constructor then
        // casts each slot.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 12, sIncludes, sViewsWithIds));
    }
    private SpamListBindingImpl(DataBindingComponent bindingComponent, View roots,
                                Object[] bindings) {
        // Each slot must match its id above. For example, slot 9 (error) and slot 6 (wait) are
        // both RelativeLayouts, so swapping them binds the wrong panel without any cast error.
        super(bindingComponent, roots, 0
                , (RelativeLayout) bindings[9]
                , (ProgressBar) bindings[7]
                , (LinearLayout) bindings[3]
                , (ImageView) bindings[10]
                , (RecyclerView) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[11]
                , (TextView) bindings[1]
                , (TextView) bindings[8]
                , (TextView) bindings[4]
                , (RelativeLayout) bindings[6]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(roots);
        // Clears the root's tag, records this binding on the root, then marks it dirty so the
        // first rebind runs.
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
        // The same lock guards the flag in invalidateAll and hasPendingBindings.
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
