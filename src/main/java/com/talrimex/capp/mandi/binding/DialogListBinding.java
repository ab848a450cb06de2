/*
 * Abstract binding for a list dialog layout with a SwipeRefreshLayout, a RecyclerView, a button
 * row, and confirm and back texts. The views arrive once through the protected constructor and
 * stay in public final fields.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class DialogListBinding extends ViewDataBinding {
    public final TextView back;

    public final LinearLayout btnLinearLayout;

    public final TextView confirm;

    public final SwipeRefreshLayout dialogSwipeRefreshLayout;

    public final RecyclerView recyclerView;

    /**
     * Parameter order is back, btnLinearLayout, confirm, dialogSwipeRefreshLayout, recyclerView;
     * the impl passes slots 5, 3, 4, 1, 2.
     */
    protected DialogListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                TextView back, LinearLayout btnLinearLayout, TextView confirm,
                                SwipeRefreshLayout dialogSwipeRefreshLayout, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.btnLinearLayout = btnLinearLayout;
        this.confirm = confirm;
        this.dialogSwipeRefreshLayout = dialogSwipeRefreshLayout;
        this.recyclerView = recyclerView;
    }

}
