/*
 * Maps the fragment_my_pref_crops layout into a twelve-slot array and passes it all to
 * MainListBinding. That covers two wait includes, the error and blocked includes, the heading,
 * coordinator, scroll view, list, inner RelativeLayout, LinearLayout and button, while the root
 * stays here. invalidateAll, hasPendingBindings and executeBindings walk the four includes in one
 * fixed order, so marking, testing and running bindings always reach every include.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

/**
 * Binds the fragment_my_pref_crops layout. One wait layout is included in the inner LinearLayout
 * (tag binding_1); another wait layout, the error and the blocked layouts are included in the root.
 */
public class FragmentMyPrefCropsBinding extends MainListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        // Slot 0 is the root and slot 1 the inner LinearLayout; slot 2 is the wait layout inside
        // it, slots 3 to 5 the includes in the root, slots 6 to 11 the views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // Index 1 is the LinearLayout slot, so this wait layout is looked up inside it and stored
        // in slot 2, apart from the root's own wait layout in slot 3.
        sIncludes.setIncludes(1, new String[]{"my_wait_layout"}, new int[]{2}, new int[]{R.layout.my_wait_layout});
        sIncludes.setIncludes(0, new String[]{"my_wait_layout", "my_error_layout", "blocked_layout"}, new int[]{3, 4, 5}, new int[]{R.layout.my_wait_layout, R.layout.my_error_layout, R.layout.blocked_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_heading, 6);
        sViewsWithIds.put(R.id.coordinator_layout, 7);
        sViewsWithIds.put(R.id.nested_scroll_view, 8);
        sViewsWithIds.put(R.id.recyclerView, 9);
        sViewsWithIds.put(R.id.relative_layout, 10);
        sViewsWithIds.put(R.id.btn_forward, 11);
    }

    public FragmentMyPrefCropsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FragmentMyPrefCropsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the local field count, one per include. The two wait includes in slots 2 and 3
        // go to different parameters, so swapping them crosses which wait layout each field holds.
        super(bindingComponent, root, 4, (MessageErrorBinding) bindings[5], (Button) bindings[11], (NestedScrollView) bindings[8], (ErrorLayoutBaseBinding) bindings[4], (CoordinatorLayout) bindings[7], (RelativeLayout) bindings[10], (LinearLayout) bindings[1], (RecyclerView) bindings[9], (WaitLayoutBaseBinding) bindings[2], (TextView) bindings[6], (WaitLayoutBaseBinding) bindings[3]);
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The inner LinearLayout carried a tag so that mapBindings could find it as an include
        // parent; it is cleared just like the root's.
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is 1 << 4: bits 0 to 3 are left to the four local fields, so the next bit marks a
            // full invalidation.
            this.dirtyFlags = 16;
        }
        this.waitLayout.invalidateAll();
        this.progressLayout.invalidateAll();
        this.errorLayout.invalidateAll();
        this.unauthorizedLayout.invalidateAll();
        // Runs after the includes are invalidated, so the single scheduled pass finds all of them
        // dirty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.waitLayout.hasPendingBindings()) {
            return true;
        }
        if (this.progressLayout.hasPendingBindings()) {
            return true;
        }
        if (this.errorLayout.hasPendingBindings()) {
            return true;
        }
        if (this.unauthorizedLayout.hasPendingBindings()) {
            return true;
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
            long dirtyFlags = this.dirtyFlags;
            // Cleared under the lock, so an invalidateAll that arrives while the includes run sets
            // the flag again and is kept for the next pass.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.waitLayout);
        executeBindingsOn(this.progressLayout);
        executeBindingsOn(this.errorLayout);
        executeBindingsOn(this.unauthorizedLayout);
    }
}
