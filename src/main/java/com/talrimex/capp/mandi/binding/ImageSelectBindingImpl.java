package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.talrimex.capp.mandi.R;

/**
 * Binding indexes: 0 root layout, 1 toolbar include, 2 to 6 the views listed in viewIds; 7 slots
 * in all, matching the count passed to mapBindings.
 */
public class ImageSelectBindingImpl extends ImageSelectBinding {

    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(7);
    private static final android.util.SparseIntArray viewIds;

    // Included toolbar layout and the view ids mapped to their binding indexes
    static {
        // Index 0 is the parent holding the include, and index 1 is where the toolbar binding
        // lands in the bindings array.
        includes.setIncludes(0, new String[]{"my_toolbar"}, new int[]{1}, new int[]{R.layout.my_toolbar});
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.progress_bar_image_select, 2);
        viewIds.put(R.id.text_view_error, 3);
        viewIds.put(R.id.grid_view_image_select, 4);
        viewIds.put(R.id.layout_bottom, 5);
        viewIds.put(R.id.btn_ok, 6);
    }
    private long dirtyFlags;

    public ImageSelectBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 7 here must equal the IncludedLayouts size and exceed every index used in viewIds,
        // or the array lookups in the private constructor go out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIds));
    }

    private ImageSelectBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        super(bindingComponent, root_, 1, (android.widget.Button) bindings[6], (android.widget.GridView) bindings[4],
                (android.widget.LinearLayout) bindings[5], (android.widget.RelativeLayout) bindings[0],
                (com.talrimex.capp.mandi.binding.ToolbarBaseBinding) bindings[1],
                (android.widget.ProgressBar) bindings[2], (android.widget.TextView) bindings[3]);
        // Start with every bit set so the first check sees the binding as dirty before
        // invalidateAll runs.
        this.dirtyFlags = -1L;
        this.layoutRoot.setTag(null);

        setRootTag(root_);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is set; with no variables, this is the only bit this class ever sets, and
            // any nonzero value counts as dirty in hasPendingBindings.
            dirtyFlags = 0x2L;
        }
        // The toolbar is reset as well, so its own state is dirty together with this one.
        this.toolbar.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts, even when this binding's flags are
        // clear.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are read and cleared under the lock so a concurrent invalidateAll is either seen now
        // or left for the next pass, never lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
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
