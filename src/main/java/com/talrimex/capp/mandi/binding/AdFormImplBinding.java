/*
 * Builds an AdFormBinding from an inflated layout. mapBindings collects ten views into slots, and
 * each slot is cast to the type the base constructor expects. With no variables or expressions,
 * binding work comes down to one dirty flag. The constructor sets it through invalidateAll,
 * hasPendingBindings reads it and executeBindings clears it, each under the object's monitor.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class AdFormImplBinding extends AdFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 9 follow the layout ids in the order listed; slot 0 is reserved for the root
     * view.
     */
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_description, 1);
        sViewsWithIds.put(R.id.tv_description_label, 2);
        sViewsWithIds.put(R.id.et_ad_description, 3);
        sViewsWithIds.put(R.id.rl_quantity, 4);
        sViewsWithIds.put(R.id.et_ad_quantity, 5);
        sViewsWithIds.put(R.id.rl_amount, 6);
        sViewsWithIds.put(R.id.et_ad_amount, 7);
        sViewsWithIds.put(R.id.layout_bottom, 8);
        sViewsWithIds.put(R.id.btn_ok, 9);
    }

    public AdFormImplBinding(DataBindingComponent bindingComponent, View root) {
        // 10 is the root slot plus the nine mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private AdFormImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not the slot order: for example the
        // button is slot 9, the amount field slot 7 and the root layout slot 0.
        super(bindingComponent, root, 0, (Button) bindings[9], (EditText) bindings[7], (EditText) bindings[3], (EditText) bindings[5], (LinearLayout) bindings[8], (RelativeLayout) bindings[6], (RelativeLayout) bindings[1], (RelativeLayout) bindings[0], (RelativeLayout) bindings[4], (TextView) bindings[2]);
        this.dirtyFlags = -1;
        // The root is the inherited rootLayout field, filled from slot 0 by the super call above.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Clearing the flag under the lock makes hasPendingBindings return false once this
            // pass has run.
            this.dirtyFlags = 0;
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
