/*
 * Fills a DateFormBinding from an inflated layout. mapBindings puts the root in slot 0 and seven
 * id-matched views in slots 1 to 7, and the private constructor casts each slot to the type the
 * base constructor expects. With no variables to bind, the only state is the dirty flag.
 * invalidateAll sets it during construction and executeBindings clears it.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class DateFormImplBinding extends DateFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edit_product_detail, 1);
        sViewsWithIds.put(R.id.ll_date, 2);
        sViewsWithIds.put(R.id.et_day_of_month, 3);
        sViewsWithIds.put(R.id.et_month, 4);
        sViewsWithIds.put(R.id.et_year, 5);
        sViewsWithIds.put(R.id.layout_bottom, 6);
        sViewsWithIds.put(R.id.btn_ok, 7);
    }

    public DateFormImplBinding(DataBindingComponent bindingComponent, View root) {
        // 8 is the root slot plus the seven ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DateFormImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in base-constructor order, so the three date fields take slots 3, 4 and 5 and
        // the date row takes slot 2.
        super(bindingComponent, root, 0, (Button) bindings[7], (TextView) bindings[1], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (LinearLayout) bindings[6], (LinearLayout) bindings[2], (RelativeLayout) bindings[0]);
        // The value -1 is overwritten at once by invalidateAll, which sets the flag to 1.
        this.dirtyFlags = -1;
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
            // Clearing the flag under the lock makes hasPendingBindings report false after this
            // pass.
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
