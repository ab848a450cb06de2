/*
 * Abstract data-binding holder for a chat layout that exposes each view as a public final field,
 * including three nested bindings for included layouts. A subclass finds the views and passes them
 * into the protected constructor, which stores each one once. Nothing here reassigns them, so the
 * fields stay fixed for the life of the binding.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class ChatBinding extends ViewDataBinding {
    /**
     * Binding of the blocked_layout include, which ChatBindingImpl takes from slot 3.
     */
    public final MessageErrorBinding bottomMessageLayout;

    public final LinearLayout bottom;

    public final LinearLayout contentMain;

    public final EditText messageEdit;

    /**
     * Holds a ToolbarBaseBinding, which ChatBindingImpl fills from the my_toolbar include at slot
     * 1.
     */
    public final ToolbarBaseBinding errorBinding;

    public final ProgressBar fullProgress;

    public final LinearLayout bottomSendLayout;

    public final LinearLayout notDeliveredLayout;

    public final LinearLayout bottomWaitLayout;

    public final TextView msgText;

    public final ProgressBar pb;

    public final TextView retrySend;

    public final RecyclerView messageList;

    public final ProgressBar scrollProgress;

    /**
     * Holds an ErrorLayoutBaseBinding, which ChatBindingImpl fills from the my_error_layout
     * include at slot 2.
     */
    public final ErrorLayoutBaseBinding toolbarLayout;

    public final TextView notDeliveredText;

    public final TextView tvWait;

    protected ChatBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                          MessageErrorBinding bottomMessageLayout, LinearLayout bottom, LinearLayout contentMain, EditText messageEdit,
                          ToolbarBaseBinding errorBinding, ProgressBar fullProgress, LinearLayout bottomSendLayout,
                          LinearLayout notDeliveredLayout, LinearLayout bottomWaitLayout, TextView msgText, ProgressBar pb,
                          TextView retrySend, RecyclerView messageList, ProgressBar scrollProgress, ErrorLayoutBaseBinding toolbarLayout,
                          TextView notDeliveredText, TextView tvWait) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomMessageLayout = bottomMessageLayout;
        // setContainedBinding registers an included binding as a child of this one. It is called
        // right after the matching field is set, once for each of the three nested bindings.
        setContainedBinding(bottomMessageLayout);
        this.bottom = bottom;
        this.contentMain = contentMain;
        this.messageEdit = messageEdit;
        this.errorBinding = errorBinding;
        setContainedBinding(errorBinding);
        this.fullProgress = fullProgress;
        this.bottomSendLayout = bottomSendLayout;
        this.notDeliveredLayout = notDeliveredLayout;
        this.bottomWaitLayout = bottomWaitLayout;
        this.msgText = msgText;
        this.pb = pb;
        this.retrySend = retrySend;
        this.messageList = messageList;
        this.scrollProgress = scrollProgress;
        this.toolbarLayout = toolbarLayout;
        setContainedBinding(toolbarLayout);
        this.notDeliveredText = notDeliveredText;
        this.tvWait = tvWait;
    }

}
