/*
 * Maps the fragment_select_district_ad views into a four-slot array and hands the swipe layout,
 * the district list and the OK button to DistrictBaseBinding, keeping the root RelativeLayout.
 * Nothing in the layout is computed, so a rebind pass evaluates nothing and only resets the single
 * dirty bit that invalidateAll raised.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talrimex.capp.mandi.R;

/**
 * Binds the fragment_select_district_ad layout. It has no includes, so a single dirty flag covers
 * it.
 */
public class FragmentSelectDistrictAdBinding extends DistrictBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        // Slot 0 is the RelativeLayout root; the swipe layout, the list and the button take slots 1
        // to 3.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.btn_ok, 3);
    }

    public FragmentSelectDistrictAdBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentSelectDistrictAdBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order of list, button and swipe layout, which is slots
        // 2, 3 and 1. The zero local fields mean no include or observable is tracked.
        super(bindingComponent, root, 0, (RecyclerView) bindings[2], (Button) bindings[3], (SwipeRefreshLayout) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the -1 set above with the single invalidate bit and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is 1 << 0, the first bit past zero local fields; any nonzero value makes
            // hasPendingBindings return true.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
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
    }
}
