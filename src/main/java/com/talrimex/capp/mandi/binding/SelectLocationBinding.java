/*
 * Fills a ButtonLinearBinding from a layout with a RelativeLayout root, a text view, a bottom
 * linear layout and a button. mapBindings places the root in slot 0 and the three id-matched views
 * in slots 1 to 3. The private constructor reverses them into the base order button, container,
 * label. With no variables, the only state is the dirty flag: invalidateAll sets it and
 * executeBindings clears it.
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

public class SelectLocationBinding extends ButtonLinearBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_select_location, 1);
        sViewsWithIds.put(R.id.layout_bottom, 2);
        sViewsWithIds.put(R.id.btn_ok, 3);
    }

    public SelectLocationBinding(DataBindingComponent bindingComponent, View root) {
        // 4 is the root slot plus three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SelectLocationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[3], (LinearLayout) bindings[2], (TextView) bindings[1]);
        // -1 has every bit set; invalidateAll replaces it with 1 before the constructor returns.
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // Schedules a later pass that runs executeBindings; it is called after the lock is
        // released.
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
