package com.talrimex.capp.mandi.ads;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.BuyerAdsDetailActivity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.fragments.AdsListFragment;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.robolectric.Shadows.shadowOf;

/** The way from the program's start to the ads, as the user goes, and the ads others posted. */
final class AdsPath {

    private AdsPath() {
    }

    /** A user the server knows, with a profile in this district and town (created on first use). */
    static String user(String type, String phone, String district, String town, String... crops) throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("first_name_en", "User " + phone.substring(7));
        profile.addProperty("first_name_ur", "صارف");
        profile.addProperty("last_name_ur", phone.substring(7));
        profile.addProperty("district_id", district);
        profile.addProperty("town_id", town);
        profile.addProperty("latitude", 30.1 + district.hashCode() % 7);
        profile.addProperty("longitude", 71.4);
        JsonArray preferred = new JsonArray();
        for (String crop : crops) {
            preferred.add(crop);
        }
        profile.add("preferred_category", preferred);
        return AppHost.server().signIn(type, phone, profile).getAsJsonObject("detail").get("id").getAsString();
    }

    /** An ad (a buyer's, in these towns of the district) or a post (a farmer's, priced), hoursAgo old. */
    static String ad(String ownerType, String phone, String crop, int quantity, int hoursAgo, String district,
                     String... towns) throws Exception {
        JsonObject ad = new JsonObject();
        ad.addProperty("owner_type", ownerType);
        ad.addProperty("owner_phone", phone);
        ad.addProperty("category_id", crop);
        ad.addProperty("quantity", String.valueOf(quantity));
        ad.addProperty("description", "تفصیل " + quantity);
        ad.addProperty("hours_ago", hoursAgo);
        if (ownerType.equals("farmer")) {
            ad.addProperty("price", String.valueOf(quantity * 10));
            ad.addProperty("crop_harvesting_date", "2024-05-01");
        } else {
            JsonArray townIds = new JsonArray();
            for (String town : towns) {
                townIds.add(town);
            }
            ad.addProperty("district_id", district);
            ad.add("town_ids", townIds);
        }
        return AppHost.server().putAd(ad);
    }

    /** First launch: role choice, farmer, the onboarding sign-in, the tutorial video (skipped), main screen. */
    static MainActivity farmerSignsIn(String phone) throws Exception {
        AppHost.device(true);
        Activity splash = Robolectric.buildActivity(com.talrimex.capp.mandi.activities.Splash.class).setup().get();
        Activity userType = AppHost.next(splash);
        userType.findViewById(R.id.btn_farmer).performClick();
        AppHost.answerFarmerSignIn(userType, phone);
        Activity video = AppHost.next(userType);
        View player = video.findViewById(R.id.splashvideo);
        for (int tap = 0; tap < 3; tap++) {
            long now = SystemClock.uptimeMillis();
            player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        return (MainActivity) AppHost.next(video);
    }

    /**
     * A later launch on a device where a buyer signed up before: the account the app stored then
     * (its login data, encrypted) and the finished sign-up state; the program starts behind them.
     */
    static MainActivity buyerStartsAgain(String phone) throws Exception {
        Application app = AppHost.device(true);
        JsonObject login = AppHost.server().signIn("buyer", phone, null);
        Account account = new Account(app.getString(R.string.authenticator_account_name),
                app.getString(R.string.authenticator_account_type));
        Bundle data = new Bundle();
        data.putString(app.getString(R.string.encoded_k), AppHost.server().encrypt(login.toString()));
        AccountManager.get(app).addAccountExplicitly(account, "refreshToken", data);
        PrefsManager.getInstance(app).setUserType("pref_user_type", UserType.BUYER);
        MandiApplication.getInstance().setApplicationState(MandiApplication.ScreenState.BUYER_AUTH_COMPLETE);
        Activity splash = Robolectric.buildActivity(com.talrimex.capp.mandi.activities.Splash.class).setup().get();
        return (MainActivity) AppHost.next(splash);
    }

    /** The drawer's ads entry (buyers' ads for a farmer, farmers' posts for a buyer), once loaded. */
    static AdsListFragment openAds(final MainActivity main) throws Exception {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.buyer_ads, 0);
        final AdsListFragment[] list = new AdsListFragment[1];
        AppHost.waitFor("the ads list", () -> (list[0] = (AdsListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("buyer_ads")) != null && list[0].getView() != null);
        settle(list[0]);
        return list[0];
    }

    /** Waits until the list's wait panel and spinner are gone. */
    static void settle(final AdsListFragment list) throws Exception {
        AppHost.waitFor("the list to load", () -> !list.getView().findViewById(R.id.layout_pb).findViewById(R.id.pb).isShown()
                && !list.getView().findViewById(R.id.wait_text).isShown());
        idle(100);
    }

    /**
     * The user pulls the list down to reload it. The widget calls its listener once its spinner's
     * animation ends, which view animations under Robolectric don't reach, so that call is made here.
     */
    static void pullToRefresh(AdsListFragment list) {
        drag(list, 0.1f, 0.9f);
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipe_refresh_layout);
        if (!swipe.isRefreshing()) {
            throw new AssertionError("the pull was not taken as a refresh");
        }
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** The next activity the app asked for with this action (others started meanwhile are passed over). */
    static Intent started(Activity from, String action) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (java.util.Objects.equals(action, next.getAction())) {
                return next;
            }
        }
        throw new AssertionError("nothing started for " + action);
    }

    /**
     * The user, who turned the call permission down when the app first asked, taps a call button,
     * allows the call when asked again, and the call starts: returns the number dialled.
     */
    static String callAfterAsking(Activity activity, View button) {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        button.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null || !asked.requestedPermissions[0].equals(Manifest.permission.CALL_PHONE)) {
            throw new AssertionError("the call permission was not asked for");
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return started(activity, Intent.ACTION_CALL).getDataString();
    }

    /** The device loses its network, or gets it back (as the system tells those who listen). */
    static void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (on) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
    }

    /** Waits for the background work queued so far (database tasks) and its results on the main thread. */
    static void backgroundDone() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        AppHost.waitFor("the background work", () -> done.getCount() == 0);
        idle(100);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of each row of the list as the adapter draws it: one view id's text per row. */
    static List<String> rows(AdsListFragment list, int textId) {
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString().trim());
        }
        return texts;
    }

    /** Taps the row of the list that shows this quantity, and brings up the ad's page it opens. */
    static BuyerAdsDetailActivity openAd(MainActivity main, AdsListFragment list, String quantity) throws Exception {
        int position = rows(list, R.id.tv_quantity_val).indexOf(quantity);
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
        recycler.scrollToPosition(position);
        idle(100);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        return (BuyerAdsDetailActivity) AppHost.next(main);
    }

    /** Writes what a window (e.g. a dialog's) shows to target/screens/NAME.png. */
    static void screenshot(View root, String name) throws Exception {
        idle(10);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps a filter button, picks the row showing this text, and brings the choice back to the list. */
    static void filter(MainActivity main, AdsListFragment list, int button, String choice) throws Exception {
        list.getView().findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                .asSubclass(Activity.class), request.intent).setup().get();
        final RecyclerView rows = picker.findViewById(R.id.rv_filter);
        AppHost.waitFor("the choices", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        for (int i = 0; i < rows.getAdapter().getItemCount() && !picker.isFinishing(); i++) {
            rows.scrollToPosition(i);
            idle(10);
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().trim().equals(choice)) {
                AppHost.screenshot(picker, "ads-filter-" + picker.getClass().getSimpleName());
                row.performClick();
                idle(1000);
            }
        }
        if (!picker.isFinishing()) {
            throw new AssertionError("no choice " + choice);
        }
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(list);
    }

    /**
     * The user's finger drags the list from one height to another (fractions of its height, 0 at
     * the top); returns whether the spinner of a next page's load came up meanwhile.
     */
    static boolean drag(AdsListFragment list, float fromY, float toY) {
        View recycler = list.getView().findViewById(R.id.recyclerView);
        View spinner = list.getView().findViewById(R.id.layout_pb).findViewById(R.id.pb);
        View window = recycler.getRootView();
        int[] at = new int[2];
        recycler.getLocationInWindow(at);
        long start = SystemClock.uptimeMillis();
        float x = at[0] + recycler.getWidth() / 2f;
        float from = at[1] + recycler.getHeight() * fromY;
        float to = at[1] + recycler.getHeight() * toY;
        boolean loading = false;
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 50, action, x,
                    from + (to - from) * Math.min(step, 10) / 10, 0));
            loading |= spinner.isShown();
        }
        for (int frame = 0; frame < 100; frame++) {
            idle(16);
            loading |= spinner.isShown();
        }
        return loading;
    }
}
