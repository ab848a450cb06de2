/*
 * Builds a PostAdsListBinding from a layout that includes wait, error, no-record and blocked
 * layouts. mapBindings fills sixteen slots: the root, the four included bindings in slots 1 to 4,
 * and eleven id-matched views in slots 5 to 15. The private constructor casts each slot into the
 * base constructor's order. Each lifecycle call covers this binding and its four children in the
 * same order. invalidateAll marks them all, hasPendingBindings stops at the first with pending
 * work, and executeBindings clears this flag before running each child's pass.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talrimex.capp.mandi.R;

public class PostAdsListFullBinding extends PostAdsListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        // The names, slot numbers and layout ids line up by position, so slot 1 is the wait
        // binding, 2 the error binding, 3 the no-record binding and 4 the blocked binding;
        // reordering one array without the others breaks the casts in the constructor.
        sIncludes.setIncludes(0, new String[]{"my_wait_layout", "my_error_layout", "no_record_found", "blocked_layout"}, new int[]{1, 2, 3, 4}, new int[]{R.layout.my_wait_layout, R.layout.my_error_layout, R.layout.no_record_found, R.layout.blocked_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.group_dropdown, 5);
        sViewsWithIds.put(R.id.dropdown01, 6);
        sViewsWithIds.put(R.id.dropdown02, 7);
        sViewsWithIds.put(R.id.dropdown03, 8);
        sViewsWithIds.put(R.id.layout_list, 9);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 10);
        sViewsWithIds.put(R.id.recyclerView, 11);
        sViewsWithIds.put(R.id.layout_pb, 12);
        sViewsWithIds.put(R.id.pb, 13);
        sViewsWithIds.put(R.id.relative_layout, 14);
        sViewsWithIds.put(R.id.btn_postAds, 15);
    }

    public PostAdsListFullBinding(DataBindingComponent bindingComponent, View root) {
        // 16 is 1 root plus 4 includes plus 11 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private PostAdsListFullBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example slot 4, the blocked include, becomes the first argument and slot 15,
        // btn_postAds, the second; the 4 is the local field count.
        super(bindingComponent, root, 4, (MessageErrorBinding) bindings[4], (Button) bindings[15], (Button) bindings[6], (Button) bindings[7], (Button) bindings[8], (ErrorLayoutBaseBinding) bindings[2], (LinearLayout) bindings[5], (LinearLayout) bindings[9], (LinearLayout) bindings[12], (NoRecordBaseBinding) bindings[3], (ProgressBar) bindings[13], (RecyclerView) bindings[11], (RelativeLayout) bindings[14], (SwipeRefreshLayout) bindings[10], (WaitLayoutBaseBinding) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is 1 shifted left by the local field count 4, above bits 0 to 3, which nothing
            // here sets.
            this.dirtyFlags = 16;
        }
        // The children keep their own flags, so all four are marked before the rebind is
        // requested.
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
        // The monitor is released before the children are asked; any child with pending work makes
        // the answer true.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each child's pending work runs here in include order, after this binding's flag is
        // cleared.
        executeBindingsOn(this.waitLayout);
        executeBindingsOn(this.errorLayout);
        executeBindingsOn(this.noRecordLayout);
        executeBindingsOn(this.blockedLayout);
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
