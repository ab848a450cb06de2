/*
 * Shows a full-screen, non-cancelable prompt with a description, a confirm button and cancel
 * controls that report to a Listener and then close the dialog. The static field current tracks
 * the last dialog created. showPermissionDialog dismisses a dialog that is showing, builds a
 * replacement with the given text and shows it unless the activity is finishing. Each dialog's
 * dismiss listener clears current only if current still points at that dialog, so a late dismiss
 * of a replaced dialog leaves the newer one tracked.
 */
package com.talrimex.capp.mandi.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "c";

    private static PermissionDialog current = null;
    private Listener listener;
    private String description;
    private String buttonText;

    private PermissionDialog(Context context, Listener listener, String description, String buttonText) {
        super(context, R.style.FullScreen);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.listener = listener;
        this.description = description;
        this.buttonText = buttonText;
    }

    /**
     * The context is cast to Activity before showing, so it must be one. A null description or
     * button label appears as the text "null".
     */
    public static void showPermissionDialog(Context context, String description, String buttonText, final Listener listener) {
        // A tracked dialog that is not showing is simply replaced, with no dismiss call.
        if ((current != null) && current.isShowing()) {
            try {
                current.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        current = new PermissionDialog(context, listener, description, buttonText);
        current.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (current == dialog) {
                    current = null;
                }
            }
        });

        // current refers to the new dialog even when it is not shown here. dismissCurrent skips it
        // because it is not showing, and the next call to showPermissionDialog replaces it.
        if (!((Activity) context).isFinishing()) {
            current.show();
        }
    }

    public static void dismissCurrent() {
        if ((current != null) && current.isShowing()) {
            try {
                current.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_ask_permission);
        bindViews();
    }

    private void bindViews() {
        TextView tv_desc = findViewById(R.id.tv_desc);
        TextView tv_yes = findViewById(R.id.tv_yes);
        ImageView iv_no = findViewById(R.id.iv_no);
        TextView tv_no = findViewById(R.id.tv_no);

        // SRC_ATOP tints only the opaque pixels of the cancel icon with colorPrimaryDark and keeps
        // its transparent parts transparent.
        iv_no.setColorFilter(this.getContext().getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        tv_desc.setText(String.format("%s", description));
        tv_yes.setText(String.format("%s", buttonText));

        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        iv_no.setOnClickListener(this);
        tv_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_no:
            case R.id.tv_no: {
                // Both callbacks run before dismiss, while current still refers to this dialog.
                if (listener != null)
                    listener.onCancel();

                dismiss();
            }
            break;
            case R.id.iv_yes:
            case R.id.tv_yes: {
                if (listener != null)
                    listener.onConfirm();

                dismiss();
            }
            break;
        }
    }

    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}
