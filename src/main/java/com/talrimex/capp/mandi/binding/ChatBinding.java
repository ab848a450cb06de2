package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Three fields hold nested bindings: bottomMessageLayout, errorBinding and toolbarLayout. Each one
 * is registered as contained.
 */
public abstract class ChatBinding extends ViewDataBinding {
    public final MessageErrorBinding bottomMessageLayout;

    public final LinearLayout bottom;

    public final LinearLayout contentMain;

    public final EditText editMsg;

    public final ErrorLayoutBaseBinding errorBinding;

    public final ProgressBar fcPb;

    public final LinearLayout layoutBottom;

    public final LinearLayout layoutBottomMsgNotDeliver;

    public final LinearLayout layoutBottomWait;

    public final TextView msg;

    public final ProgressBar pb;

    public final TextView retrySend;

    public final RecyclerView rvMsgList;

    public final ProgressBar scrollpb;

    public final ToolbarBaseBinding toolbarLayout;

    public final TextView tvMsg;

    public final TextView tvWait;

    protected ChatBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                          MessageErrorBinding bottomMessageLayout, LinearLayout bottom, LinearLayout contentMain, EditText editMsg,
                          ErrorLayoutBaseBinding errorBinding, ProgressBar fcPb, LinearLayout layoutBottom,
                          LinearLayout layoutBottomMsgNotDeliver, LinearLayout layoutBottomWait, TextView msg, ProgressBar pb,
                          TextView retrySend, RecyclerView rvMsgList, ProgressBar scrollpb, ToolbarBaseBinding toolbarLayout,
                          TextView tvMsg, TextView tvWait) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomMessageLayout = bottomMessageLayout;
        // Without the contained registration, the included layout would not rebind together with
        // the chat screen.
        setContainedBinding(bottomMessageLayout);
        this.bottom = bottom;
        this.contentMain = contentMain;
        this.editMsg = editMsg;
        this.errorBinding = errorBinding;
        setContainedBinding(errorBinding);
        this.fcPb = fcPb;
        this.layoutBottom = layoutBottom;
        this.layoutBottomMsgNotDeliver = layoutBottomMsgNotDeliver;
        this.layoutBottomWait = layoutBottomWait;
        this.msg = msg;
        this.pb = pb;
        this.retrySend = retrySend;
        this.rvMsgList = rvMsgList;
        this.scrollpb = scrollpb;
        this.toolbarLayout = toolbarLayout;
        setContainedBinding(toolbarLayout);
        this.tvMsg = tvMsg;
        this.tvWait = tvWait;
    }

}
