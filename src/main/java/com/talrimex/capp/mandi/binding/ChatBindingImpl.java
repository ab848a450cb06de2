/*
 * Concrete binding for the chat layout. It maps the inflated view tree into an 18-slot array,
 * casts each slot into a field of ChatBinding, and then keeps only dirty state. The layout has no
 * variables, so its own bindings just clear flags. The real work is passing invalidation, pending
 * checks and execution to the three included bindings, always in the order toolbarLayout,
 * errorBinding, bottomMessageLayout.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class ChatBindingImpl extends ChatBinding{

    /**
     * Describes the three include tags under the root view (slot 0): their names, their slots 1 to
     * 3, and the layout each one inflates.
     */
    private static final IncludedLayouts sIncludes;

    /**
     * Maps view ids to slots 4 to 17. With slot 0 for the root and slots 1 to 3 for the includes,
     * this gives 18 slots.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new IncludedLayouts(18);
        sIncludes.setIncludes(0, new String[] {"my_toolbar", "my_error_layout", "blocked_layout"},
                new int[] {1, 2, 3},
                new int[] {R.layout.my_toolbar, R.layout.my_error_layout, R.layout.blocked_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fc_pb, 4);
        sViewsWithIds.put(R.id.content_main, 5);
        sViewsWithIds.put(R.id.scrollpb, 6);
        sViewsWithIds.put(R.id.rv_msg_list, 7);
        sViewsWithIds.put(R.id.bottom, 8);
        sViewsWithIds.put(R.id.layout_bottom, 9);
        sViewsWithIds.put(R.id.edit_msg, 10);
        sViewsWithIds.put(R.id.msg, 11);
        sViewsWithIds.put(R.id.layout_bottom_wait, 12);
        sViewsWithIds.put(R.id.tv_wait, 13);
        sViewsWithIds.put(R.id.pb, 14);
        sViewsWithIds.put(R.id.layout_bottom_msg_not_deliver, 15);
        sViewsWithIds.put(R.id.tv_msg, 16);
        sViewsWithIds.put(R.id.retry_send, 17);
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll call narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    private final RelativeLayout rootLayout;

    public ChatBindingImpl(DataBindingComponent bindingComponent, View roots) {
        // mapBindings walks the root view and fills an array of 18, placing each view or include
        // binding at the slot given by the two tables above.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 18, sIncludes, sViewsWithIds));
    }
    private ChatBindingImpl(DataBindingComponent bindingComponent, View roots,
                            Object[] bindings) {
        // The local field count is 3, and each slot must match the tables. For example, slot 3
        // (blocked_layout) becomes bottomMessageLayout and slot 1 (my_toolbar) becomes
        // errorBinding.
        super(bindingComponent, roots, 3
                , (MessageErrorBinding) bindings[3]
                , (LinearLayout) bindings[8]
                , (LinearLayout) bindings[5]
                , (EditText) bindings[10]
                , (ToolbarBaseBinding) bindings[1]
                , (ProgressBar) bindings[4]
                , (LinearLayout) bindings[9]
                , (LinearLayout) bindings[15]
                , (LinearLayout) bindings[12]
                , (TextView) bindings[11]
                , (ProgressBar) bindings[14]
                , (TextView) bindings[17]
                , (RecyclerView) bindings[7]
                , (ProgressBar) bindings[6]
                , (ErrorLayoutBaseBinding) bindings[2]
                , (TextView) bindings[16]
                , (TextView) bindings[13]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's own tag, records this binding on the root view, then marks everything
        // dirty so the first frame binds.
        this.rootLayout.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        toolbarLayout.invalidateAll();
        errorBinding.invalidateAll();
        bottomMessageLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarLayout.hasPendingBindings()) {
            return true;
        }
        if (errorBinding.hasPendingBindings()) {
            return true;
        }
        if (bottomMessageLayout.hasPendingBindings()) {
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
        // Flags are cleared under the lock before the nested bindings run, so an invalidation
        // arriving during execution sets them again.
        executeBindingsOn(toolbarLayout);
        executeBindingsOn(errorBinding);
        executeBindingsOn(bottomMessageLayout);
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
