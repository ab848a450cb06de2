package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

/**
 * Base for the no_record_found include: one message that tells the list is empty.
 */
public abstract class NoRecordBaseBinding extends ViewDataBinding {
    /**
     * NoRecordFoundBinding passes the view at slot 1, mapped from the tv_no_record id.
     */
    public final TextView tvNoRecord;

    protected NoRecordBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView tvNoRecord) {
        super(bindingComponent, root, localFieldCount);
        this.tvNoRecord = tvNoRecord;
    }
}
