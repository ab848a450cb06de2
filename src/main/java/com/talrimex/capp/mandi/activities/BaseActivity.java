/*
 * Base activity for the app's screens: it colors the status bar, shows fragments in
 * R.id.container, dials the helpline and checks the installed version against a remote list.
 * checkAppVersion fetches a JSON map from package names to version names through ApiClient. A
 * different version for this package opens UpdateDialog, whose confirm opens the store listing and
 * finishes. Every other outcome, a match, a missing entry, an error or a parse failure, leads to
 * goToMain. Answers are dropped unless the activity is resumed, and the single httpClient is
 * cancelled before a new check and in onDestroy.
 */
package com.talrimex.capp.mandi.activities;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;

import com.talrimex.capp.mandi.MainActivity;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.UpdateDialog;
import com.talrimex.capp.mandi.navigation.FragmentHelper;
import com.talrimex.capp.mandi.retrofit.ApiClient;
import com.talrimex.capp.mandi.retrofit.ApiListener;
import com.talrimex.capp.mandi.retrofit.ApiResponse;
import com.talrimex.capp.mandi.retrofit.ResponseCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity{
    /**
     * Created on the first check and reused afterwards; checkAppVersion and onDestroy share it.
     */
    ApiClient httpClient;

    /**
     * While set, FragmentHelper.addFragment and clearBackStack leave the fragments as they are.
     */
    public boolean fragmentsLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

    }

    public void checkAppVersion(){
        if (httpClient == null) {
            httpClient = new ApiClient();
        } else {
            httpClient.cancel();
        }
        httpClient.execute(2, new HashMap<String, String>(), "http://updates.example/proxy-app/versions.json", null, new ResponseCallback(0, new ApiListener() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response) {
                if (!isInFront()) {
                    return;
                }
                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        String playVersion = "";
                        // A missing key leaves playVersion empty, which is treated as up to date.
                        if (json.has(getPackageName())) {
                            playVersion = json.getString(getPackageName());
                        }
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            String version = pInfo.versionName;
                            if (!TextUtils.isEmpty(playVersion)) {
                                // Any difference counts, in either direction: a listed "1.3" or a
                                // listed "1.2.0" against an installed "1.2.1" both open the
                                // dialog.
                                if (!playVersion.equals(version)) {
                                    //Open play store
                                    openStore();
                                    return;
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for a non-200 status, a matching or unlisted version, and parse
                // failures.
                goToMain();
            }

            @Override
            public void onError(int requestCode, ApiResponse apiResponse, Exception e) throws JSONException {
                // A failed request does not hold the app back; a screen still in front moves on to
                // main.
                if (isInFront()) {
                    goToMain();
                }
            }

            @Override
            public void onResultReady(int requestCode, ApiResponse response) {

            }
        }));
    }

    /**
     * A version check still running is cancelled with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (httpClient != null) {
            httpClient.cancel();
        }
    }

    /**
     * A check's answer is taken only while the screen is in front; the screens that run the check
     * start it again in onResume.
     */
    private boolean isInFront() {
        // RESUMED is the highest lifecycle state, so this is true only between onResume and
        // onPause.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * Adds the fragment to R.id.container on the back stack, tagged with its simple name.
     */
    public void showFragment(Fragment fragment) {
        FragmentHelper.addFragment(this, fragment, R.id.container, true);
    }

    /**
     * Dials the helpline. direct places the call at once when CALL_PHONE is held; otherwise the
     * dialer opens with the number filled in.
     */
    public void callHelpline(boolean direct) {
        boolean canCall = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        // With direct=true but no permission the dialer still opens, so ACTION_CALL is never sent
        // without CALL_PHONE.
        startActivity(new Intent(direct && canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                Uri.parse("tel:9897")));
    }

    private void openStore(){
        UpdateDialog.show(this, null, null, new UpdateDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                try {
                    // The market: scheme needs an app that handles it; when none does, the
                    // ActivityNotFoundException falls back to the web listing.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationInfo().packageName)), 12);
                } catch (ActivityNotFoundException e) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName)), 12);
                }
                // Finishing right after the launch means this screen is gone when the user comes
                // back from the store.
                finish();
            }
        });
    }

    private void goToMain(){
        //Any activity other than MainActivity navigates to MainActivity
        if(this instanceof MainActivity){
            // Starting MainActivity from itself would loop, because its own onResume runs this
            // check again.
            return;
        }
        startActivity(new Intent(BaseActivity.this, MainActivity.class));
        // finish removes the current screen, such as Splash, so back does not return to it.
        finish();
    }
}
