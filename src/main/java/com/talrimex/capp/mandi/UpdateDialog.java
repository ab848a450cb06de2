/*
 * Shows a full-screen, non-cancelable dialog holding a message and a single confirm button. The
 * static show() helper keeps one shared instance: it dismisses any dialog already showing, builds
 * a new one with default texts from string resources when none are given, and shows it. Tapping
 * the button runs the ConfirmListener, if one is set, and then dismisses the dialog. Views are
 * bound in onCreate after the layout is set.
 */
package com.talrimex.capp.mandi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrimex.capp.mandi.utils.FontManager;

public class UpdateDialog extends Dialog {

    /**
     * Holds the most recently created dialog so that show() can dismiss it before replacing it.
     */
    static UpdateDialog instance;
    TextView titleView;
    TextView messageView;
    TextView yesView;
    /**
     * The listener is called before dismiss(), so it runs while the dialog is still on screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_yes:
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    dismiss();
                    break;
                case R.id.iv_yes:
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    dismiss();
                    break;
            }
        }
    };
    ConfirmListener listener;

    boolean mandatory = true;
    String message = null;
    String buttonText;

    /**
     * Always builds a fresh dialog from the given context, so the texts and listener of a previous
     * call are not reused; mandatory is passed as false.
     */
    public static void show(Context activity, String msg, String label, ConfirmListener mlistener) {
        String currentMessage = msg == null ? activity.getString(R.string.app_update_desc) : msg;
        String currentLabel = label == null ? activity.getString(R.string.update) : label;
        if (instance == null) {
            instance = new UpdateDialog(activity, false, mlistener, currentMessage, currentLabel);
        } else {
            try {
                // Dismissing the old dialog first keeps two copies from stacking, and any
                // exception from that dismiss is ignored.
                if (instance.isShowing()) {
                    instance.dismiss();
                }
            } catch (Exception ex) {
            }
            instance = new UpdateDialog(activity, false, mlistener, currentMessage, currentLabel);
        }
        if (!instance.isShowing()) {
            try {
                instance.show();
            } catch (WindowManager.BadTokenException ex) {
                ex.printStackTrace();
            }
        }
    }


    public UpdateDialog(Context context, boolean mandatory, ConfirmListener listener, String msg, String label) {
        super(context, R.style.FullScreen);
        // With both flags off, back presses and outside taps leave the dialog open, so the button
        // is the only way to close it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.listener = listener;
        this.mandatory = mandatory;
        this.message = msg;
        this.buttonText = label;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_internet_error);
        // This must run after setContentView, because findViewById only finds views in the content
        // set here.
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_desc);
        yesView = (TextView) findViewById(R.id.tv_yes);
        yesView.setOnClickListener(clickListener);
        messageView.setTypeface(FontManager.loadTypeface(getContext(), FontManager.regularFontName));
        titleView.setTypeface(FontManager.loadTypeface(getContext(), FontManager.boldFontName));
        yesView.setTypeface(FontManager.loadTypeface(getContext(), FontManager.regularFontName));
        // Through show() both fields are non-null, and the concatenation passes a String to
        // setText.
        messageView.setText(message + "");
        yesView.setText(buttonText + "");
    }


    public interface ConfirmListener {
        void onConfirm();
    }
}
