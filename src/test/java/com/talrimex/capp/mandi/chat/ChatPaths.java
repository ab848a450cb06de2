package com.talrimex.capp.mandi.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.host.AppHost;

import org.robolectric.Robolectric;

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

    /** Path (b): my posts → the newest one → its summary → messages: the conversations list. */
    static Activity conversationsOfOwnAd(Activity main) throws Exception {
        RecyclerView posts = openDrawerList(main, R.id.get_post_data);
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        Activity summary = AppHost.next(main);
        summary.findViewById(R.id.layout_msg).performClick();
        return AppHost.next(summary);
    }

    /** Taps the conversation at this row of the conversations list: the chat. */
    static Activity openConversation(Activity list, int row) throws Exception {
        RecyclerView rows = list.findViewById(R.id.rv_msg_list);
        AppHost.waitFor("conversation row " + row, () -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return AppHost.next(list);
    }
}
