package com.talrimex.capp.mandi.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.BuyerAdsDetailActivity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.fragments.AdsListFragment;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way from the program's start to the ads, as the user goes, and the ads others posted. */
final class AdsPath {

    /** A user the server knows (made on first use) in this district and town; returns the id. */
    static String user(String type, String phone, String district, String town, String... crops) throws Exception {
        // The last name is the phone from its eighth character on ("03215550011" gives "0011"), so
        // phones need at least seven characters.
        JsonObject profile = UserPaths.json("first_name_ur", "صارف", "last_name_ur", phone.substring(7), "district_id", district, "town_id", town);
        // With no crops given the preferred list is an empty array.
        profile.add("preferred_category", new Gson().toJsonTree(crops));
        return AppHost.server().signIn(type, phone, profile).getAsJsonObject("detail").get("id").getAsString();
    }

    /** A buyer's ad, posted now, for this crop and quantity in these towns (of one district); returns its id. */
    static String ad(String phone, String crop, int quantity, String... towns) throws Exception {
        // A buyer's ad has no price and no date; its description is a fixed word and the quantity.
        return AppHost.server().postAd(UserPaths.userId("buyer", phone), crop, "" + quantity, null, null, "تفصیل " + quantity, towns);
    }

    /** A farmer's post, posted now, priced ten a kilo, with these pictures; returns its id. */
    static String post(String phone, String crop, int quantity, byte[]... pictures) throws Exception {
        // The price is the quantity times ten: 1212 gives "12120".
        String id = AppHost.server().postAd(UserPaths.userId("farmer", phone), crop, "" + quantity, "" + quantity * 10,
                "2024-05-01", "تفصیل " + quantity);
        AppHost.server().addPictures(id, pictures);
        return id;
    }

    /** The drawer's ads entry, once loaded. */
    static AdsListFragment openAds(MainActivity main) throws Exception {
        UserPaths.tapMenu(main, R.id.buyer_ads);
        AdsListFragment[] list = new AdsListFragment[1];
        // A one-element array, so the lambda can hand out the fragment it found.
        AppHost.waitFor("the ads list", () -> (list[0] = (AdsListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("buyer_ads")) != null && list[0].getView() != null);
        settle(list[0]);
        return list[0];
    }

    /** Waits until the list's wait panel and next-page spinner are gone. */
    static void settle(AdsListFragment list) throws Exception {
        // Both the wait panel and the next-page spinner must be hidden.
        AppHost.waitFor("the list to load", () -> !spinner(list).isShown() && !list.getView().findViewById(R.id.wait_text).isShown());
        AppHost.idle(100);
    }

    private static View spinner(AdsListFragment list) {
        return list.getView().findViewById(R.id.layout_pb).findViewById(R.id.pb);
    }

    /** One view's text in each row of the list, as the adapter draws it. */
    static List<String> rows(AdsListFragment list, int textId) {
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder bound for every position, so rows off screen are read too; every row
            // is taken as view type 0.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString().trim());
        }
        return texts;
    }

    /** Taps the row showing this quantity and brings up the ad's page. */
    static BuyerAdsDetailActivity openAd(MainActivity main, AdsListFragment list, String quantity) throws Exception {
        // The first row with this exact quantity text is opened.
        int position = rows(list, R.id.tv_quantity_val).indexOf(quantity);
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
        // Scrolls first, so the holder for the position exists.
        recycler.scrollToPosition(position);
        AppHost.idle(100);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        return (BuyerAdsDetailActivity) AppHost.next(main);
    }

    /** Taps a filter button, picks the row showing this text, and brings the choice back. */
    static void filter(MainActivity main, AdsListFragment list, int button, String choice) throws Exception {
        list.getView().findViewById(button).performClick();
        Activity picker = AppHost.next(main);
        RecyclerView rows = picker.findViewById(R.id.rv_filter);
        AppHost.waitFor("the choices", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Stops once a click has finished the picker.
        for (int i = 0; i < rows.getAdapter().getItemCount() && !picker.isFinishing(); i++) {
            rows.scrollToPosition(i);
            AppHost.idle(10);
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().trim().equals(choice)) {
                AppHost.screenshot(picker, "ads-filter-" + picker.getClass().getSimpleName());
                row.performClick();
                // Gives the picker time to finish after the click.
                AppHost.idle(1000);
            }
        }
        assertTrue("chose " + choice, picker.isFinishing());
        // Delivers the picker's result to the main screen, as returning from it would.
        AppHost.returnResult(main, picker);
        settle(list);
    }

    /** A finger drags the list between these heights (fractions, 0 at the top); returns whether the next-page spinner showed. */
    static boolean drag(AdsListFragment list, float fromY, float toY) {
        View recycler = list.getView().findViewById(R.id.recyclerView);
        int[] at = new int[2];
        recycler.getLocationInWindow(at);
        long start = SystemClock.uptimeMillis();
        boolean loading = false;
        // Step 0 is down, steps 1 to 10 move, step 11 is up at the end point. From 0.9 to 0.1,
        // step 5 is at 0.5.
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = at[1] + recycler.getHeight() * (fromY + (toY - fromY) * Math.min(step, 10) / 10);
            // Events 50 ms apart, 50 px in from the list's left edge.
            recycler.getRootView().dispatchTouchEvent(MotionEvent.obtain(start, start + step * 50, action, at[0] + 50, y, 0));
            // The spinner may show and hide during the drag, so any sighting counts.
            loading |= spinner(list).isShown();
        }
        // A hundred 16 ms frames, about 1.6 s, let the fling and any page load start.
        for (int frame = 0; frame < 100; frame++) {
            AppHost.idle(16);
            loading |= spinner(list).isShown();
        }
        return loading;
    }

    /** The user pulls the list down; the widget's listener is called here, as its animation's end is never reached here. */
    static void pullToRefresh(AdsListFragment list) {
        drag(list, 0.1f, 0.9f);
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipe_refresh_layout);
        assertTrue("a pull refreshes", swipe.isRefreshing());
        // The refresh listener is read from the widget's private field and called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** The next activity the app started with this action (passing over others). */
    static Intent started(Activity from, String action) {
        // Started intents are used up in order; non-matching ones before the match are dropped.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            // A null action matches an intent without one, such as the chat screen's.
            if (Objects.equals(action, next.getAction())) {
                return next;
            }
        }
        throw new AssertionError("nothing started for " + action);
    }

    /** The user, having once turned the call permission down, taps a call button and allows it when asked: the number dialled. */
    static String callAfterAsking(Activity activity, View button) throws Exception {
        String call = Manifest.permission.CALL_PHONE;
        // Denied, with a rationale due, so the tap asks for the permission again.
        shadowOf(activity.getApplication()).denyPermissions(call);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(call, true);
        button.performClick();
        AppHost.answerPermissions(activity, true, false);
        return started(activity, Intent.ACTION_CALL).getDataString();
    }
}
