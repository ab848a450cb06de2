/*
 * Builds the record list binding from an inflated root. mapBindings fills a 10-slot array: the
 * root goes to slot 0, the outer swipe-refresh layout to slot 1, and five included bindings to
 * slots 2 to 6. Three id-mapped views take slots 7 to 9. The private constructor casts those slots
 * into the base class fields. invalidateAll, hasPendingBindings and executeBindings then work from
 * this binding's own flag and each of the five includes, in a fixed order.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrimex.capp.mandi.R;

public class RecordListBindingImpl extends RecordListBinding {

    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(10);
    private static final android.util.SparseIntArray viewIds;

    // Included layouts per parent index and the view ids mapped to their binding indexes
    static {
        // no_record_found is declared inside the view at slot 1 and gets slot 6. The other four
        // includes sit under slot 0 and take slots 2 to 5 in the order their names are listed.
        includes.setIncludes(1, new String[]{"no_record_found"}, new int[]{6}, new int[]{R.layout.no_record_found});
        includes.setIncludes(0, new String[]{"my_toolbar", "my_wait_layout", "my_error_layout", "blocked_layout"},
                new int[]{2, 3, 4, 5}, new int[]{R.layout.my_toolbar, R.layout.my_wait_layout, R.layout.my_error_layout,
                        R.layout.blocked_layout});
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.pb, 7);
        viewIds.put(R.id.swipe_refresh_layout, 8);
        viewIds.put(R.id.rv_msg_list, 9);
    }

    /**
     * -1 marks every bit dirty from construction until invalidateAll stores 0x20.
     */
    private long dirtyFlags = -1;
    private final RelativeLayout layoutRoot;

    public RecordListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewIds));
    }

    private RecordListBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // Each include's cast must match its slot from the includes table: my_toolbar 2,
        // my_wait_layout 3, my_error_layout 4, blocked_layout 5 and no_record_found 6.
        super(bindingComponent, root_, 5, (com.talrimex.capp.mandi.binding.MessageErrorBinding) bindings[5],
                (com.talrimex.capp.mandi.binding.ErrorLayoutBaseBinding) bindings[4],
                (com.talrimex.capp.mandi.binding.NoRecordBaseBinding) bindings[6], (android.widget.ProgressBar) bindings[7],
                (android.support.v7.widget.RecyclerView) bindings[9],
                (android.support.v4.widget.SwipeRefreshLayout) bindings[8],
                (android.support.v4.widget.SwipeRefreshLayout) bindings[1],
                (com.talrimex.capp.mandi.binding.ToolbarBaseBinding) bindings[2],
                (com.talrimex.capp.mandi.binding.WaitLayoutBaseBinding) bindings[3]);
        this.dirtyFlags = -1;
        // The root RelativeLayout has no base class field, so it is kept here. It and the outer
        // swipe-refresh layout have their tags cleared before setRootTag marks the root.
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.swipeRefreshLayoutRoot.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the only bit stored here, and any nonzero value reads as pending.
            dirtyFlags = 0x20L;
        }
        // Each include is invalidated as well, so a full rebind reaches all five and not only this
        // binding.
        toolbar.invalidateAll();
        waitLayout.invalidateAll();
        errorLayout.invalidateAll();
        blockedLayout.invalidateAll();
        noRecordFound.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Returns on the first dirty binding it finds. It checks its own flag first, then the
        // toolbar, wait, error, blocked and no-record includes. If all are clean, it returns
        // false.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (waitLayout.hasPendingBindings()) {
            return true;
        }
        if (errorLayout.hasPendingBindings()) {
            return true;
        }
        if (blockedLayout.hasPendingBindings()) {
            return true;
        }
        if (noRecordFound.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // All five includes are passed to executeBindingsOn after the flags are cleared, in the
        // same order they are reset in invalidateAll.
        executeBindingsOn(toolbar);
        executeBindingsOn(waitLayout);
        executeBindingsOn(errorLayout);
        executeBindingsOn(blockedLayout);
        executeBindingsOn(noRecordFound);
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
