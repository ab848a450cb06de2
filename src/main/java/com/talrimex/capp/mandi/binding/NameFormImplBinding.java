/*
 * Fills a NameFormBinding from an inflated layout with a LinearLayout root. mapBindings places the
 * root in slot 0 and six id-matched views in slots 1 to 6, and the private constructor casts them
 * into the base constructor's order. With no variables, the only state is the dirty flag.
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class NameFormImplBinding extends NameFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.et_first, 2);
        sViewsWithIds.put(R.id.et_middle, 3);
        sViewsWithIds.put(R.id.et_last, 4);
        sViewsWithIds.put(R.id.tv_next, 5);
        sViewsWithIds.put(R.id.view, 6);
    }

    public NameFormImplBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the root slot plus the six mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private NameFormImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order is first, last, middle, so slots go in as 2, 4, 3 even though the ids map
        // first, middle, last; the view with id view in slot 6 becomes divider.
        super(bindingComponent, root, 0, (EditText) bindings[2], (EditText) bindings[4], (EditText) bindings[3], (TextView) bindings[5], (TextView) bindings[1], (View) bindings[6]);
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared, then setRootTag stores this binding on the root view so the
        // binding can be found from it.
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
