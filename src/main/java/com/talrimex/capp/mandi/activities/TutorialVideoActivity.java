/*
 * Plays a full-screen tutorial video chosen by the stored user type, and closes itself when the
 * video ends, after three quick taps, or when a remote video cannot be reached. onCreate reads the
 * type and gets the caching proxy. onResume sets the two static resource URIs before it calls
 * playVideo, because loadLocalVideo and loadBuyerVideo read them. Farmers go through
 * loadRemoteVideo, which picks a video by login language and streams remote files through the
 * proxy, while every other type, NONE included, gets the bundled buyer video.
 */
package com.talrimex.capp.mandi.activities;

import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.danikula.videocache.HttpProxyCacheServer;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.binding.SplashVideoBinding;
import com.talrimex.capp.mandi.navigation.ClientHolder;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.MessageUtils;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

public class TutorialVideoActivity extends BaseActivity {
    private static String farmerVideoUri;
    private static String buyerVideoUri;
    /**
     * Counts touches toward the closing triple tap, and the delayed task posted in playVideo sets
     * it back to 0.
     */
    int tapCount = 0;
    /**
     * Main-thread handler whose only queued work is the pending reset of tapCount.
     */
    Handler handler = new Handler();
    HttpProxyCacheServer proxyServer;
    UserType userType;

    private SplashVideoBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Same key that UserTypeActivity writes, and with nothing stored the type is NONE, which
        // plays the buyer video.
        userType = PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.NONE);
        proxyServer = ClientHolder.getClient(this);
        binding = DataBindingUtil.setContentView(this, R.layout.videoview);
    }

    /**
     * Sets the source and wires touch, prepare and completion listeners for one run. stopPosition
     * is not read, and with startPosition -1, as onResume passes, no seek happens.
     */
    public void playVideo(final int startPosition, int stopPosition) {

        if (userType == UserType.FARMER) {

            loadRemoteVideo();
        } else {
            loadBuyerVideo();
        }


        binding.splashVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The third tap within three seconds closes the video
                if (tapCount == 2) {
                    if (userType == UserType.FARMER) {
                        AnalyticsTracker.trackClick("Tutorial Video", "Farmer closed tutorial video");
                    } else if (userType == UserType.BUYER) {
                        AnalyticsTracker.trackClick("Tutorial Video", "Buyer closed tutorial video");
                    }
                    binding.splashVideo.stopPlayback();
                    finish();
                } else {
                    tapCount++;
                }
                // Each touch cancels the pending reset and schedules a new one, so the 3000 ms
                // window restarts on every tap: taps at 0 s, 2 s and 4 s still close the video.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tapCount = 0;
                    }
                }, 3000);
                // Returning false leaves the touch unconsumed by this listener.
                return false;
            }
        });
        binding.splashVideo.setZOrderOnTop(true);
        binding.splashVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Runs once the media is ready, so seeking and hiding the loading bar wait until
                // playback can actually start.
                if (startPosition >= 0) {
                    binding.splashVideo.seekTo(startPosition);
                }
                binding.videoLoadingBar.setVisibility(View.GONE);
                binding.splashVideo.start();
            }
        });
        binding.splashVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                binding.splashVideo.stopPlayback();
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built from this package and the raw resource ids, and they must be set before playVideo
        // below reads them.
        farmerVideoUri = "android.resource://" + getPackageName()
                + "/" + R.raw.farmer_video;
        buyerVideoUri = "android.resource://" + getPackageName()
                + "/" + R.raw.buyer_video;
        playVideo(-1, -1);

        if (userType == UserType.FARMER) {
            AnalyticsTracker.trackView("Tutorial Video", "Farmer watched Tutorial Video");
        } else if (userType == UserType.BUYER) {
            AnalyticsTracker.trackView("Tutorial Video", "Buyer watched Tutorial Video");
        }
    }

    private void loadLocalVideo() {
        binding.splashVideo.setVideoPath(farmerVideoUri);
    }

    private void loadBuyerVideo() {
        binding.splashVideo.setVideoPath(buyerVideoUri);
    }

    private void loadRemoteVideo() {
        String videoName;
        // Urdu plays the bundled farmer video and skips the network check entirely. Punjabi gets
        // its own remote file, and any other language title falls to the Siraiki file.
        if (UserSession.getInstance().getLoginResponse().getLanguage().getTitle().equalsIgnoreCase("urdu")) {
            loadLocalVideo();
            return;
        }
        if (UserSession.getInstance().getLoginResponse().getLanguage().getTitle().equalsIgnoreCase("punjabi")) {
            videoName = "http://cdn.videos.example/videos/mandi_app_farmer_punjabi.mp4";
        } else {
            videoName = "http://cdn.videos.example/videos/mandi_app_farmer_siraiki.mp4";
        }

        // Stream through the caching proxy when online or when the video is already cached
        if (videoName != null && (ApiClient.isNetworkAvailable() || proxyServer.isCached(videoName))) {
            String proxyUrl = proxyServer.getProxyUrl(videoName);
            binding.splashVideo.setVideoPath(proxyUrl);

            Log.e("Videoname (Proxy): ", proxyUrl);
        } else {
            // With no network and no cached copy, no source is set, so a short message is shown
            // and the activity closes.
            MessageUtils.showMessage(this, getString(R.string.network_not_available), Toast.LENGTH_SHORT);

            binding.splashVideo.stopPlayback();
            finish();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Shut down only when finishing, because a plain stop is followed by onResume, which for
        // farmers needs the proxy again in loadRemoteVideo.
        if (isFinishing()) {
            proxyServer.shutdown();
            binding.splashVideo.stopPlayback();
        }
    }
}
