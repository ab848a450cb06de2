/*
 * Builds an EditFormBinding from a layout with a ConstraintLayout root, an inner ConstraintLayout,
 * four code edit fields, an action image, title and next text views, and an included progress
 * layout. mapBindings fills ten slots: the root in 0, the inner layout in 1, the include in 2 and
 * seven id-matched views in 3 to 9. The inherited inputLayout binding is invalidated, checked and
 * executed along with this binding in each lifecycle call.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class VerificationCodeBinding extends EditFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The include sits inside the view in slot 1, not the root, and is bound into slot 2 from
        // the progressbar_with_text layout.
        sIncludes.setIncludes(1, new String[]{"progressbar_with_text"}, new int[]{2}, new int[]{R.layout.progressbar_with_text});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_action, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.ed_code1, 5);
        sViewsWithIds.put(R.id.ed_code2, 6);
        sViewsWithIds.put(R.id.ed_code3, 7);
        sViewsWithIds.put(R.id.ed_code4, 8);
        sViewsWithIds.put(R.id.tv_next, 9);
    }

    public VerificationCodeBinding(DataBindingComponent bindingComponent, View root) {
        // 10 covers the root, the inner layout, the include and seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private VerificationCodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 has no entry in the id map above; it is cast to ConstraintLayout, and slot 2 to
        // PleaseWaitLayoutBinding.
        super(bindingComponent, root, 1, (EditText) bindings[5], (EditText) bindings[6], (EditText) bindings[7], (EditText) bindings[8], (ImageView) bindings[3], (ConstraintLayout) bindings[1], (PleaseWaitLayoutBinding) bindings[2], (TextView) bindings[9], (TextView) bindings[4]);
        this.dirtyFlags = -1;
        // Both the inherited formLayout view and the root have their tags cleared before
        // setRootTag stores this binding on the root.
        this.formLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is 1 shifted left by the local field count 1, leaving bit 0, which nothing here
            // sets.
            this.dirtyFlags = 2;
        }
        this.inputLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The lock is released before inputLayout is asked for pending work.
        if (this.inputLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.inputLayout);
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
