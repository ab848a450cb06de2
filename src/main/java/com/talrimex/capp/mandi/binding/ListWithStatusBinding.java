/*
 * Builds a ListContentBinding from a layout that includes a wait layout and an error layout.
 * mapBindings fills six slots: the root, the two included bindings and three id-matched views.
 * Each lifecycle call also covers both children. invalidateAll marks all three, and
 * hasPendingBindings checks this flag and then each child. executeBindings clears this flag and
 * then runs each child's pending work.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talrimex.capp.mandi.R;

public class ListWithStatusBinding extends ListContentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The two layouts included under the root are bound into slots 1 and 2, matching the order
        // of their names; that is why slot 1 is cast to WaitLayoutBaseBinding and slot 2 to
        // ErrorLayoutBaseBinding.
        sIncludes.setIncludes(0, new String[]{"my_wait_layout", "my_error_layout"}, new int[]{1, 2}, new int[]{R.layout.my_wait_layout, R.layout.my_error_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 3);
        sViewsWithIds.put(R.id.relative_layout, 4);
        sViewsWithIds.put(R.id.btn_postAds, 5);
    }

    public ListWithStatusBinding(DataBindingComponent bindingComponent, View root) {
        // 6 is the root plus two includes plus three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ListWithStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (Button) bindings[5], (ErrorLayoutBaseBinding) bindings[2], (RecyclerView) bindings[3], (RelativeLayout) bindings[4], (WaitLayoutBaseBinding) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 is 1 shifted left by the local field count 2 passed to super, leaving bits 0 and 1
            // clear; nothing here sets those lower bits.
            this.dirtyFlags = 4;
        }
        // The children keep their own flags, so each is marked before the rebind is requested.
        this.waitLayout.invalidateAll();
        this.errorLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The lock is released before the children are asked, so this monitor is not held during
        // their checks.
        if (this.waitLayout.hasPendingBindings()) {
            return true;
        }
        if (this.errorLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.waitLayout);
        executeBindingsOn(this.errorLayout);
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
