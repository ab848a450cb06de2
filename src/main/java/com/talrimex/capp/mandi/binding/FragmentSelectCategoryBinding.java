/*
 * Maps the fragment_select_category layout into a five-slot array and passes the category list,
 * the OK button and the two included bindings to CategoryBaseBinding, which registers the includes
 * as contained bindings. Rebinding fans out to the includes. invalidateAll marks this binding and
 * both includes dirty, and hasPendingBindings is true if any of the three is. executeBindings
 * clears its own bit and then runs each include's pending bindings.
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

/**
 * Binds the fragment_select_category layout. The wait and error layouts are included in the root.
 */
public class FragmentSelectCategoryBinding extends CategoryBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        // Slot 0 is the root, slots 1 and 2 the wait and error includes, slots 3 and 4 the list and
        // the button.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"my_wait_layout", "my_error_layout"}, new int[]{1, 2}, new int[]{R.layout.my_wait_layout, R.layout.my_error_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 3);
        sViewsWithIds.put(R.id.btn_ok, 4);
    }

    public FragmentSelectCategoryBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentSelectCategoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count, one per include; slots 1 and 2 are cast to the base
        // binding types that their layouts produce.
        super(bindingComponent, root, 2, (RecyclerView) bindings[3], (ErrorLayoutBaseBinding) bindings[2], (Button) bindings[4], (WaitLayoutBaseBinding) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 is 1 << 2, the bit just above the two local fields, and here it means everything
            // is stale.
            this.dirtyFlags = 4;
        }
        this.waitLayout.invalidateAll();
        this.errorLayout.invalidateAll();
        // The includes are invalidated before requestRebind, so the scheduled pass finds them
        // dirty too.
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
            // This is checked after the own flag, so an include with unrun bindings keeps the
            // answer true even when this binding's bit is clear.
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
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.waitLayout);
        executeBindingsOn(this.errorLayout);
    }
}
