/*
 * Shows a full-screen, non-cancelable message with a single action button, tracked across
 * activities through the static current field so that at most one dialog is tracked at a time.
 * showError fills in the default update text for a null description or button label, replaces any
 * existing dialog with a new one bound to the given activity and listener, and shows it only while
 * that activity is alive. Each dialog's dismiss listener clears current only if current still
 * points at that dialog. Tapping the button calls onRetry and then dismisses; dismissCurrent
 * closes the tracked dialog from any caller.
 */
package com.talrimex.capp.mandi.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.BaseActivity;

public class InternetErrorDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "b";

    /**
     * Static reference shared by all activities; dismissing the dialog it holds resets it to null
     * through the dismiss listener.
     */
    private static InternetErrorDialog current = null;
    private Listener listener;
    private String description;
    private String buttonText;

    private InternetErrorDialog(BaseActivity activity, Listener listener, String description, String buttonText) {
        super(activity, R.style.FullScreen);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.listener = listener;
        this.description = description;
        this.buttonText = buttonText;
    }

    /**
     * Any exception from dismiss is printed and swallowed, so callers can use this without
     * checking the dialog's state first.
     */
    public static void dismissCurrent() {
        try {
            if (current != null && current.isShowing()) {
                current.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showError(final BaseActivity activity, String description, String buttonText, Listener listener) {
        if (description == null)
            description = activity.getString(R.string.app_update_desc);

        if (buttonText == null)
            buttonText = activity.getString(R.string.update);

        // With nothing tracked, the new dialog is built without checking the activity. The check
        // before show still keeps a finishing or destroyed activity from displaying it.
        if (InternetErrorDialog.current == null) {
            InternetErrorDialog.current = new InternetErrorDialog(activity, listener, description, buttonText);
            InternetErrorDialog.current.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (InternetErrorDialog.current == dialog) {
                        InternetErrorDialog.current = null;
                    }
                }
            });
        } else {
            // An existing dialog is dismissed first so a new one with the latest text and listener
            // replaces it; its dismiss listener, which runs later, leaves the new one in current.
            try {
                if (InternetErrorDialog.current.isShowing()) {
                    InternetErrorDialog.current.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the activity is finishing or destroyed, no new dialog is built. current keeps
            // the old, now dismissed dialog until that dialog's dismiss listener clears it.
            if (activity.isFinishing() || activity.isDestroyed()) {
                Log.d(TAG, "context.isFinishing(): " + activity.isFinishing() + ", context.isDestroyed(): " + activity.isDestroyed());
                return;
            } else {
                InternetErrorDialog.current = new InternetErrorDialog(activity, listener, description, buttonText);
                InternetErrorDialog.current.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (InternetErrorDialog.current == dialog) {
                            InternetErrorDialog.current = null;
                        }
                    }
                });
            }
        }

        // The show step is skipped if the dialog is already showing. A BadTokenException, thrown
        // when the activity's window token is no longer valid, is printed instead of crashing.
        if (!InternetErrorDialog.current.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                InternetErrorDialog.current.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_internet_error);
        bindViews();
    }

    private void bindViews() {
        TextView tv_desc = findViewById(R.id.tv_desc);
        TextView tv_yes = findViewById(R.id.tv_yes);

        tv_yes.setOnClickListener(this);

        // Formatting with %s would turn a null field into the text "null" rather than failing,
        // though showError never passes a null here.
        tv_desc.setText(String.format("%s", description));
        tv_yes.setText(String.format("%s", buttonText));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes:
            case R.id.iv_yes: {
                // The listener runs before dismiss, so a retry that calls showError again finds
                // this dialog still in current and showing, and dismisses and replaces it. The
                // dismiss below then does nothing, and the old dismiss listener leaves the new
                // dialog in current.
                if (listener != null)
                    listener.onRetry();

                dismiss();
            }
            break;
        }
    }

    public interface Listener {
        void onRetry();
    }
}
