package com.talrimex.capp.mandi.rates;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.host.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * How a farmer comes to the main screen from the program's start (the launcher activity, the
 * role choice, Farmer, the onboarding sign-in, the tutorial video skipped with three taps), and
 * the device's part in what follows: a finished screen's result handed back, the network lost.
 */
final class FarmerStart {

    private FarmerStart() {
    }

    static MainActivity signIn(String phone) throws Exception {
        Application app = AppHost.device(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Activity roles = AppHost.next(splash);
        roles.findViewById(R.id.btn_farmer).performClick();
        AppHost.answerFarmerSignIn(roles, phone);
        Activity video = AppHost.next(roles);
        View player = video.findViewById(R.id.splashvideo);
        for (int tap = 0; tap < 3; tap++) {
            long now = SystemClock.uptimeMillis();
            player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        return (MainActivity) AppHost.next(video);
    }

    /** The server's id of the farmer with this phone. */
    static String userId(String phone) throws Exception {
        return AppHost.server().signInFarmer(phone).getAsJsonObject("detail").get("id").getAsString();
    }

    /** Hands the result of a screen that finished to the one that started it for a result. */
    static void returnResult(Activity finished, Activity caller) throws Exception {
        AppHost.waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(online ? mobile : null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }
}
