/*
 * Maps the fragment_my_products layout into a nine-slot array and keeps the RelativeLayout root.
 * The four include bindings, the swipe layout, the list, the progress bar and the post-ads button
 * go to SwipeRefreshBaseBinding. invalidateAll, hasPendingBindings and executeBindings each walk
 * the same four includes in the same order (wait, error, no-record, blocked), so a rebind of this
 * binding always carries its includes along.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talrimex.capp.mandi.R;

/**
 * Binds the fragment_my_products layout. Four layouts are included directly in the root.
 */
public class FragmentMyProductsBinding extends SwipeRefreshBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        // Slot 0 is the root, slots 1 to 4 the includes in their order in the root, slots 5 to 8
        // the views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The ids array pairs with the names by position, so no_record_found lands in slot 3 and
        // blocked_layout in slot 4. If one array changes without the other, a slot gets the wrong
        // binding and its cast in the constructor fails.
        sIncludes.setIncludes(0, new String[]{"my_wait_layout", "my_error_layout", "no_record_found", "blocked_layout"}, new int[]{1, 2, 3, 4}, new int[]{R.layout.my_wait_layout, R.layout.my_error_layout, R.layout.no_record_found, R.layout.blocked_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh_layout, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
        sViewsWithIds.put(R.id.pb, 7);
        sViewsWithIds.put(R.id.btn_postAds, 8);
    }

    public FragmentMyProductsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentMyProductsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the local field count, matching the four includes. Slot 4 (blocked_layout) is
        // cast to MessageErrorBinding and slot 3 to NoRecordBaseBinding.
        super(bindingComponent, root, 4, (MessageErrorBinding) bindings[4], (ErrorLayoutBaseBinding) bindings[2], (NoRecordBaseBinding) bindings[3], (Button) bindings[8], (ProgressBar) bindings[7], (RecyclerView) bindings[6], (SwipeRefreshLayout) bindings[5], (WaitLayoutBaseBinding) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is 1 << 4, the first bit above the four local fields.
            this.dirtyFlags = 16;
        }
        this.waitLayout.invalidateAll();
        this.errorLayout.invalidateAll();
        this.noRecordLayout.invalidateAll();
        this.blockedLayout.invalidateAll();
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
        if (this.errorLayout.hasPendingBindings()) {
            return true;
        }
        if (this.noRecordLayout.hasPendingBindings()) {
            return true;
        }
        if (this.blockedLayout.hasPendingBindings()) {
            return true;
        }
        // False only once this binding and all four includes have nothing left to run.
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
            // The flag is reset inside the lock before the includes run, so an invalidateAll
            // arriving during the pass is kept for the next one.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.waitLayout);
        executeBindingsOn(this.errorLayout);
        executeBindingsOn(this.noRecordLayout);
        executeBindingsOn(this.blockedLayout);
    }
}
