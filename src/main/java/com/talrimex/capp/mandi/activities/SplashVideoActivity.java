/*
 * Plays a full-screen tutorial video chosen by the stored user type, then opens MainActivity
 * either when playback completes or when the viewer touches the video enough times in quick
 * succession. onCreate reads the user type before calling setupVideoPlayer, because both the video
 * path and the analytics labels depend on it. The tapCount field and the handler are shared
 * between the touch listener and its delayed reset task, which all run on the main thread. Both
 * exit paths start MainActivity, stop playback and finish this activity.
 */
package com.talrimex.capp.mandi.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

public class SplashVideoActivity extends Activity{

    VideoView videoView;
    private UserType userType;
    int tapCount = 0;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.videoview);
        ProgressBar progressBar = findViewById(R.id.video_loading_bar);
        progressBar.setVisibility(View.GONE);
        // Falls back to NONE when no type is stored, and NONE sends no view event.
        userType = PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.NONE);
        configureWindow();
        setupVideoPlayer();
        if (userType == UserType.FARMER)
            AnalyticsTracker.trackView("Tutorial Video", "Farmer watched Tutorial Video");
        else if (userType == UserType.BUYER)
            AnalyticsTracker.trackView("Tutorial Video", "Buyer watched Tutorial Video");

    }

    protected void configureWindow() {
        Window w = getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        params.gravity = Gravity.CENTER;
        params.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        w.setAttributes(params);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void setupVideoPlayer() {

        videoView = (VideoView) findViewById(R.id.splashvideo);
        // Any type other than FARMER, including NONE, gets the second resource.
        if (userType == UserType.FARMER)
            videoView.setVideoPath("android.resource://" + getPackageName() + "/" + "2131689474");
        else
            videoView.setVideoPath("android.resource://" + getPackageName() + "/" + "2131689472");
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback is started only from the prepared callback, once the media is ready.
                videoView.start();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer media) {
                startActivity(new Intent(SplashVideoActivity.this, MainActivity.class));
                videoView.stopPlayback();
                finish();
            }
        });

        // The third tap within three seconds of the previous one skips the video.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The count rises on every touch event the listener receives, not just on
                // completed taps. With counts 0, 1 and 2, the third event takes this exit branch.
                if (tapCount == 2) {
                    if (userType == UserType.FARMER)
                        AnalyticsTracker.trackClick("Tutorial Video", "Farmer closed tutorial video");
                    else if (userType == UserType.BUYER)
                        AnalyticsTracker.trackClick("Tutorial Video", "Buyer closed tutorial video");
                    Intent intent = new Intent(SplashVideoActivity.this, MainActivity.class);
                    startActivity(intent);
                    videoView.stopPlayback();
                    finish();
                } else {
                    tapCount++;
                }

                // Passing null removes every pending callback on this handler. Cancelling the old
                // reset before posting a new one restarts the three-second window from the latest
                // touch.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tapCount = 0;
                    }
                }, 3000);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped here only when the activity is finishing, so being sent to the
        // background does not stop it in this method.
        if (isFinishing() && videoView != null && videoView.isPlaying())
            videoView.stopPlayback();
    }
}
