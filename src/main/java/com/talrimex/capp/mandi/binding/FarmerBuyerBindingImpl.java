/*
 * Concrete FarmerBuyerBinding that finds four views by id in a five-slot array and keeps a single
 * dirty flag. The layout has no variables or includes, so executing bindings only clears the flag.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class FarmerBuyerBindingImpl extends FarmerBuyerBinding{

    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout has no include tags.
        sIncludes = null;
        // Slot 0 is the root RelativeLayout and the ids take slots 1 to 4, so mapBindings gets
        // size 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_farm_buy, 1);
        sViewsWithIds.put(R.id.btn_farmer, 2);
        sViewsWithIds.put(R.id.btn_buyer, 3);
        sViewsWithIds.put(R.id.pb, 4);
    }

    private long mDirtyFlags = -1L;

    private final RelativeLayout rootLayout;

    public FarmerBuyerBindingImpl(DataBindingComponent bindingComponent, View roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }
    private FarmerBuyerBindingImpl(DataBindingComponent bindingComponent, View roots,
                                   Object[] bindings) {
        // Slot order follows the superclass parameters: btn_buyer (3), btn_farmer (2), pb (4),
        // tv_farm_buy (1).
        super(bindingComponent, roots, 0
                , (Button) bindings[3]
                , (Button) bindings[2]
                , (ProgressBar) bindings[4]
                , (TextView) bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(roots);
        // The constructor ends by invalidating, so a new binding reports pending work until its
        // first execution.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and resets the flags under the same lock that invalidateAll and hasPendingBindings
        // use.
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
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
