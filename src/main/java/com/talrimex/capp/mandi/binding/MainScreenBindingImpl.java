/*
 * Concrete MainScreenBinding. mapBindings fills a 16-slot array from the view tree, and the
 * constructor casts the slots into superclass fields and keeps the root and an inner LinearLayout.
 * The layout has no variables, so its own dirty flag carries nothing but a rebind request.
 * Invalidation, pending checks and execution are passed to waitLayout, retryLayout and errorLayout
 * in that order.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class MainScreenBindingImpl extends MainScreenBinding{

    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    static {
        // There are two groups of includes. Under slot 1 is one my_wait_layout at slot 2; under
        // the root (slot 0) are a my_wait_layout at slot 3 and a my_error_layout at slot 4.
        sIncludes = new IncludedLayouts(16);
        sIncludes.setIncludes(1, new String[] {"my_wait_layout"},
                new int[] {2},
                new int[] {R.layout.my_wait_layout});
        sIncludes.setIncludes(0, new String[] {"my_wait_layout", "my_error_layout"},
                new int[] {3, 4},
                new int[] {R.layout.my_wait_layout, R.layout.my_error_layout});
        // Ids fill slots 5 to 15. With slots 0 to 4 used by the root, the inner layout and the
        // includes, the array needs 16.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout1, 5);
        sViewsWithIds.put(R.id.app_bar_layout, 6);
        sViewsWithIds.put(R.id.toolbarAV, 7);
        sViewsWithIds.put(R.id.img_cancel, 8);
        sViewsWithIds.put(R.id.tv_title, 9);
        sViewsWithIds.put(R.id.layout_selection, 10);
        sViewsWithIds.put(R.id.tv_select_cat, 11);
        sViewsWithIds.put(R.id.content_main, 12);
        sViewsWithIds.put(R.id.recyclerView, 13);
        sViewsWithIds.put(R.id.layout_bottom, 14);
        sViewsWithIds.put(R.id.btn_forward, 15);
    }

    private long mDirtyFlags = -1L;

    /**
     * The LinearLayout at slot 1 that contains the included my_wait_layout.
     */
    private final LinearLayout layoutOne;

    private final RelativeLayout rootLayout;

    public MainScreenBindingImpl(DataBindingComponent bindingComponent, View roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 16, sIncludes, sViewsWithIds));
    }
    private MainScreenBindingImpl(DataBindingComponent bindingComponent, View roots,
                                  Object[] bindings) {
        // The local field count is 3. Both wait bindings share a type, so swapping slots 2 and 3
        // raises no cast error but binds the wrong include.
        super(bindingComponent, roots, 3
                , (AppBarLayout) bindings[6]
                , (Button) bindings[15]
                , (NestedScrollView) bindings[12]
                , (ErrorLayoutBaseBinding) bindings[4]
                , (ImageView) bindings[8]
                , (CoordinatorLayout) bindings[5]
                , (RelativeLayout) bindings[14]
                , (LinearLayout) bindings[10]
                , (RecyclerView) bindings[13]
                , (WaitLayoutBaseBinding) bindings[3]
                , (Toolbar) bindings[7]
                , (TextView) bindings[11]
                , (TextView) bindings[9]
                , (WaitLayoutBaseBinding) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both bound containers clear their tags before this binding is recorded on the root and
        // everything is invalidated.
        this.layoutOne = (LinearLayout) bindings[1];
        this.layoutOne.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x8 sits just above the three low bits that match a local field count of 3.
            mDirtyFlags = 0x8L;
        }
        waitLayout.invalidateAll();
        retryLayout.invalidateAll();
        errorLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are checked under the lock. The nested checks run outside it and stop at the
        // first binding that reports pending work.
        if (waitLayout.hasPendingBindings()) {
            return true;
        }
        if (retryLayout.hasPendingBindings()) {
            return true;
        }
        if (errorLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(waitLayout);
        executeBindingsOn(retryLayout);
        executeBindingsOn(errorLayout);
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
