/*
 * Fills the product detail binding from an inflated root. mapBindings walks the view tree into a
 * 30-slot array: the root RelativeLayout goes to slot 0, a LinearLayout container to slot 1, and
 * the included toolbar binding to slot 2. Each id-mapped view takes a slot from 3 to 29. The
 * private constructor casts the slots into the base class fields and keeps slots 0 and 1 in its
 * own fields. The dirty-flag methods share one long under this object's lock and pass
 * invalidation, pending checks and rebinds on to the toolbar.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class ProductDetailBindingImpl2 extends ProductDetailBinding2 {

    /**
     * Sized 30, the same count handed to mapBindings; the toolbar include is declared under the
     * view at slot 1 and receives slot 2.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(30);
    private static final android.util.SparseIntArray viewIds;

    // Included toolbar layout and the view ids mapped to their binding indexes
    static {
        includes.setIncludes(1, new String[]{"my_toolbar"}, new int[]{2}, new int[]{R.layout.my_toolbar});
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.layout1, 3);
        viewIds.put(R.id.content_main, 4);
        viewIds.put(R.id.img_banner, 5);
        viewIds.put(R.id.slider, 6);
        viewIds.put(R.id.viewPager, 7);
        viewIds.put(R.id.left_nav, 8);
        viewIds.put(R.id.right_nav, 9);
        viewIds.put(R.id.SliderDots, 10);
        viewIds.put(R.id.tv_prod_title, 11);
        viewIds.put(R.id.tv_prod_desc, 12);
        viewIds.put(R.id.tv_quantity, 13);
        viewIds.put(R.id.view, 14);
        viewIds.put(R.id.layout_multi_tehsil, 15);
        viewIds.put(R.id.tv_tehsil, 16);
        viewIds.put(R.id.tv_locations, 17);
        viewIds.put(R.id.layout_buyer_info, 18);
        viewIds.put(R.id.tv_buyer_name, 19);
        viewIds.put(R.id.img_buyer, 20);
        viewIds.put(R.id.layout_price, 21);
        viewIds.put(R.id.tv_price, 22);
        viewIds.put(R.id.layout_harvest_date, 23);
        viewIds.put(R.id.tv_harvest_date, 24);
        viewIds.put(R.id.layout_tehsil, 25);
        viewIds.put(R.id.tv_location, 26);
        viewIds.put(R.id.layout_map, 27);
        viewIds.put(R.id.groupbutton, 28);
        viewIds.put(R.id.edit, 29);
    }

    /**
     * -1 sets every bit, so the binding reads as dirty from construction until invalidateAll
     * narrows it to 0x2.
     */
    private long dirtyFlags = -1L;
    private final RelativeLayout layoutRoot;
    private final LinearLayout layoutContainer;

    public ProductDetailBindingImpl2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, includes, viewIds));
    }

    private ProductDetailBindingImpl2(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // Each cast must match both its viewIds slot and its parameter position in
        // ProductDetailBinding2. For example, slot 10 (SliderDots) is passed first, slot 4
        // (content_main) second and slot 29 (edit) third.
        super(bindingComponent, root_, 1, (LinearLayout) bindings[10],
                (NestedScrollView) bindings[4], (TextView) bindings[29],
                (LinearLayout) bindings[28], (ImageView) bindings[5],
                (ImageView) bindings[20], (CoordinatorLayout) bindings[3],
                (LinearLayout) bindings[18], (LinearLayout) bindings[23], (LinearLayout) bindings[27],
                (LinearLayout) bindings[15], (LinearLayout) bindings[21], (LinearLayout) bindings[25],
                (ImageView) bindings[8], (ImageView) bindings[9], (FrameLayout) bindings[6],
                (ToolbarBaseBinding) bindings[2], (TextView) bindings[19], (TextView) bindings[24],
                (TextView) bindings[26], (TextView) bindings[17], (TextView) bindings[22],
                (TextView) bindings[12], (TextView) bindings[11], (TextView) bindings[13],
                (TextView) bindings[16], (View) bindings[14], (ViewPager) bindings[7]);
        this.dirtyFlags = -1L;

        // Slots 0 and 1 have no base class field, so they are kept here. Both tags are cleared
        // before setRootTag marks the root.
        this.layoutRoot = (RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.layoutContainer = (LinearLayout) bindings[1];
        this.layoutContainer.setTag(null);

        setRootTag(root_);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x2 is ever stored here, and hasPendingBindings tests only for nonzero.
            dirtyFlags = 0x2L;
        }
        // The toolbar is invalidated too, so the next pass reruns its bindings as well as this
        // one's.
        this.toolbar.invalidateAll();
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0)
                return true;
        }
        // Checked after this binding's own flag, so a clean parent with a dirty toolbar still
        // reports pending work.
        if (toolbar.hasPendingBindings())
            return true;
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // After the flag is cleared, the toolbar runs its own pending bindings through
        // executeBindingsOn.
        executeBindingsOn(toolbar);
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
