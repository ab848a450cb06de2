package com.talrimex.capp.mandi.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.onesignal.z;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.host.AppHost;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's ways to the chat from the program's start, as the chat tests take them.
 */
final class ChatPaths {

    private ChatPaths() {
    }

    /** The server's id of the user with this phone. */
    static String userId(String type, String phone) throws Exception {
        for (JsonObject user : AppHost.server().users()) {
            JsonObject detail = user.getAsJsonObject("detail");
            if (type.equals(detail.get("type").getAsString()) && phone.equals(detail.get("registered_phone_number").getAsString())) {
                return detail.get("id").getAsString();
            }
        }
        throw new AssertionError("no " + type + " " + phone);
    }

    /**
     * From the launcher: the farmer with this phone chooses the farmer role, signs in through the
     * onboarding app, skips the tutorial video (three taps) and reaches the main screen.
     */
    static Activity farmerSignsIn(String phone) throws Exception {
        Application app = AppHost.device(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Activity userType = AppHost.next(splash);
        userType.findViewById(R.id.btn_farmer).performClick();
        AppHost.answerFarmerSignIn(userType, phone);
        Activity video = AppHost.next(userType);
        View videoView = video.findViewById(R.id.splashvideo);
        for (int i = 0; i < 3; i++) {
            long t = SystemClock.uptimeMillis();
            videoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        return AppHost.next(video);
    }

    /** Taps a drawer item of the main screen and waits for its list's first row. */
    static RecyclerView openDrawerList(Activity main, int item) throws Exception {
        ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(item, 0);
        final RecyclerView[] list = new RecyclerView[1];
        AppHost.waitFor("the list's first row", () -> {
            list[0] = main.findViewById(R.id.recyclerView);
            return list[0] != null && list[0].findViewHolderForAdapterPosition(0) != null;
        });
        return list[0];
    }

    /** Path (a): buyer ads → the newest ad → its detail → message: the chat with its poster. */
    static Activity chatFromOthersAd(Activity main) throws Exception {
        RecyclerView ads = openDrawerList(main, R.id.buyer_ads);
        ads.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppHost.next(main);
        detail.findViewById(R.id.layout_msg).performClick();
        return AppHost.next(detail);
    }

    /** Path (b): my posts → the newest one → its summary. */
    static Activity ownAdSummary(Activity main) throws Exception {
        RecyclerView posts = openDrawerList(main, R.id.get_post_data);
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        return AppHost.next(main);
    }

    /** The summary's messages button: the conversations about the ad. */
    static Activity conversations(Activity summary) throws Exception {
        summary.findViewById(R.id.layout_msg).performClick();
        return AppHost.next(summary);
    }

    /** A slow finger drag over the view by dy pixels (positive: down, towards older rows at the top). */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? view.getHeight() / 8f : view.getHeight() * 7 / 8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A push as the push service hands it to the app: the received handler gets its data. */
    static void push(JSONObject data) throws Exception {
        OneSignal.getInitBuilder().getNotificationReceivedHandler().a(new z(new OSNotificationPayload(data)));
        settle();
    }

    /** Lets the device's clock run on a little, for what the app posts with a short delay (scrolls). */
    static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppHost.waitFor("the screen to settle", () -> true);
    }

    /** The device's network: off, or back on. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Taps the conversation at this row of the conversations list: the chat. */
    static Activity openConversation(Activity list, int row) throws Exception {
        RecyclerView rows = list.findViewById(R.id.rv_msg_list);
        AppHost.waitFor("conversation row " + row, () -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return AppHost.next(list);
    }
}
