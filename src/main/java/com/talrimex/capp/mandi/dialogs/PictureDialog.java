/*
 * Shows one image from a URL in a full-screen dialog sized to the activity's display. A progress
 * bar stays visible while the image loads, and a back control closes the dialog. Glide loads the
 * URL into the image view with a disk cache that keeps both the source data and the decoded
 * result. Its request listener hides the progress bar once a resource is ready. The activity
 * passed in supplies the window manager used for sizing and the lifecycle that Glide ties the
 * request to.
 */
package com.talrimex.capp.mandi.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.talrimex.capp.mandi.R;

@SuppressLint({"NewApi", "ValidFragment"})
public class PictureDialog extends Dialog {

    private Activity activity;
    private String imageUrl;
    private ProgressBar progressBar;

    public PictureDialog(Activity activity, String imageUrl) {
        super(activity, R.style.FullScreen);
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    // The window is set to the display size in pixels as getSize reports it. For example, a 1080
    // by 1920 result makes the window exactly 1080 by 1920.
    private void sizeWindow() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;
        getWindow().setLayout(width, height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        sizeWindow();

        final ImageView myImage = findViewById(R.id.iv_image);
        ImageView backButton = findViewById(R.id.backImg);
        progressBar = findViewById(R.id.progressbar);

        progressBar.setVisibility(View.VISIBLE);
        myImage.setVisibility(View.VISIBLE);

        Glide.with(activity)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, final Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide still place the drawable into the image view
                        // itself.
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(myImage);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // Because this dialog is cancelable, Dialog.onBackPressed already cancels it. The explicit
    // dismiss that follows does nothing on a dialog that is already closed.
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
