/*
 * Shows a wait indicator that fills the window over a BaseActivity. onCreate sets the layout,
 * configures the window, and then looks up and styles the progress bar and the message view. The
 * window is centered, fills its parent and has the blur-behind flag cleared. The progress bar gets
 * a rounded green background and a spinner tint parsed from the application's color string. The
 * constructor is protected, so only subclasses or classes in this package can create one.
 */
package com.talrimex.capp.mandi.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.BaseActivity;
import com.talrimex.capp.mandi.utils.AppUtils;

public class WaitDialog extends Dialog {
    BaseActivity activity;
    ProgressBar progressBar;
    TextView messageView;

    /**
     * The dialog shows over this activity, whose resources also color the progress bar.
     */
    protected WaitDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    protected void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clearing the bit with &= ~ keeps every other window flag that is already set.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wait);
        configureWindow();
        setupViews();
    }

    private void setupViews() {
        progressBar = findViewById(R.id.pb);
        // setBackground exists from API 16, JELLY_BEAN, onward. Older versions get the same
        // rounded drawable through the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            progressBar.setBackground(AppUtils.createRoundedDrawable(getContext().getResources().getColor(R.color.color_green), activity.getResources().getColor(R.color.color_green)));
        } else {
            progressBar.setBackgroundDrawable(AppUtils.createRoundedDrawable(getContext().getResources().getColor(R.color.color_green), activity.getResources().getColor(R.color.color_green)));
        }
        // getWhiteColor must return a string that Color.parseColor accepts, such as the #RRGGBB
        // form. Otherwise parseColor throws IllegalArgumentException while the dialog is being
        // created.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()), PorterDuff.Mode.SRC_ATOP);
        messageView = (TextView) findViewById(R.id.tv_wait);
    }
}
