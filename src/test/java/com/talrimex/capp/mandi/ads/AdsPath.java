package com.talrimex.capp.mandi.ads;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.BuyerAdsDetailActivity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.activities.Splash;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way from the program's start to the ads, as the user goes, and the ads others posted. */
final class AdsPath {

    /** A user the server knows (made on first use) in this district and town; returns the id. */
    static String user(String type, String phone, String district, String town, String... crops) throws Exception {
        JsonObject profile = json("first_name_ur", "صارف", "last_name_ur", phone.substring(7), "district_id", district, "town_id", town);
        profile.add("preferred_category", new Gson().toJsonTree(crops));
        return AppHost.server().signIn(type, phone, profile).getAsJsonObject("detail").get("id").getAsString();
    }

    /** A buyer's ad, posted now, for this crop and quantity in these towns of the district; returns its id. */
    static String ad(String phone, String crop, int quantity, String district, String... towns) throws Exception {
        JsonObject ad = json("owner_type", "buyer", "owner_phone", phone, "category_id", crop, "quantity", "" + quantity,
                "description", "تفصیل " + quantity, "hours_ago", "0", "district_id", district);
        ad.add("town_ids", new Gson().toJsonTree(towns));
        return AppHost.server().putAd(ad);
    }

    /** A farmer's post, posted now, priced ten a kilo, with these pictures; returns its id. */
    static String post(String phone, String crop, int quantity, byte[]... pictures) throws Exception {
        return AppHost.server().putAd(json("owner_type", "farmer", "owner_phone", phone, "category_id", crop, "quantity",
                "" + quantity, "price", "" + quantity * 10, "crop_harvesting_date", "2024-05-01", "description",
                "تفصیل " + quantity, "hours_ago", "0"), pictures);
    }

    private static JsonObject json(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** First launch: role choice, farmer, the onboarding sign-in, the tutorial video (skipped). */
    static MainActivity farmerSignsIn(String phone) throws Exception {
        AppHost.device(true);
        Activity userType = AppHost.next(Robolectric.buildActivity(Splash.class).setup().get());
        userType.findViewById(R.id.btn_farmer).performClick();
        AppHost.answerFarmerSignIn(userType, phone);
        Activity video = AppHost.next(userType);
        for (int tap = 0; tap < 3; tap++) {
            long now = SystemClock.uptimeMillis();
            video.findViewById(R.id.splashvideo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 9, 9, 0));
        }
        return (MainActivity) AppHost.next(video);
    }

    /** A later launch after a buyer signed up: the account the app stored then, and the finished sign-up state. */
    static MainActivity buyerStartsAgain(String phone) throws Exception {
        Application app = AppHost.device(true);
        Bundle data = new Bundle();
        data.putString(app.getString(R.string.encoded_k), AppHost.server().encrypt(AppHost.server().signIn("buyer", phone, null).toString()));
        AccountManager.get(app).addAccountExplicitly(new Account(app.getString(R.string.authenticator_account_name),
                app.getString(R.string.authenticator_account_type)), "refreshToken", data);
        PrefsManager.getInstance(app).setUserType("pref_user_type", UserType.BUYER);
        MandiApplication.getInstance().setApplicationState(MandiApplication.ScreenState.BUYER_AUTH_COMPLETE);
        return (MainActivity) AppHost.next(Robolectric.buildActivity(Splash.class).setup().get());
    }

    /** The drawer's ads entry, once loaded. */
    static AdsListFragment openAds(MainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.buyer_ads, 0);
        AdsListFragment[] list = new AdsListFragment[1];
        AppHost.waitFor("the ads list", () -> (list[0] = (AdsListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("buyer_ads")) != null && list[0].getView() != null);
        settle(list[0]);
        return list[0];
    }

    /** Waits until the list's wait panel and next-page spinner are gone. */
    static void settle(AdsListFragment list) throws Exception {
        AppHost.waitFor("the list to load", () -> !spinner(list).isShown() && !list.getView().findViewById(R.id.wait_text).isShown());
        idle(100);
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
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString().trim());
        }
        return texts;
    }

    /** Taps the row showing this quantity and brings up the ad's page. */
    static BuyerAdsDetailActivity openAd(MainActivity main, AdsListFragment list, String quantity) throws Exception {
        int position = rows(list, R.id.tv_quantity_val).indexOf(quantity);
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
        recycler.scrollToPosition(position);
        idle(100);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        return (BuyerAdsDetailActivity) AppHost.next(main);
    }

    /** Taps a filter button, picks the row showing this text, and brings the choice back. */
    static void filter(MainActivity main, AdsListFragment list, int button, String choice) throws Exception {
        list.getView().findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                .asSubclass(Activity.class), request.intent).setup().get();
        RecyclerView rows = picker.findViewById(R.id.rv_filter);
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
        assertTrue("chose " + choice, picker.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(list);
    }

    /** A finger drags the list between these heights (fractions, 0 at the top); returns whether the next-page spinner showed. */
    static boolean drag(AdsListFragment list, float fromY, float toY) {
        View recycler = list.getView().findViewById(R.id.recyclerView);
        int[] at = new int[2];
        recycler.getLocationInWindow(at);
        long start = SystemClock.uptimeMillis();
        boolean loading = false;
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = at[1] + recycler.getHeight() * (fromY + (toY - fromY) * Math.min(step, 10) / 10);
            recycler.getRootView().dispatchTouchEvent(MotionEvent.obtain(start, start + step * 50, action, at[0] + 50, y, 0));
            loading |= spinner(list).isShown();
        }
        for (int frame = 0; frame < 100; frame++) {
            idle(16);
            loading |= spinner(list).isShown();
        }
        return loading;
    }

    /** The user pulls the list down; the widget's listener is called here, as its animation's end is never reached here. */
    static void pullToRefresh(AdsListFragment list) {
        drag(list, 0.1f, 0.9f);
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipe_refresh_layout);
        assertTrue("a pull refreshes", swipe.isRefreshing());
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** The next activity the app started with this action (passing over others). */
    static Intent started(Activity from, String action) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (Objects.equals(action, next.getAction())) {
                return next;
            }
        }
        throw new AssertionError("nothing started for " + action);
    }

    /** The user, having once turned the call permission down, taps a call button and allows it when asked: the number dialled. */
    static String callAfterAsking(Activity activity, View button) {
        String call = Manifest.permission.CALL_PHONE;
        shadowOf(activity.getApplication()).denyPermissions(call);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(call, true);
        button.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(call);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return started(activity, Intent.ACTION_CALL).getDataString();
    }

    /** The device loses its network, or gets it back (telling those who listen). */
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

    /** Waits for the database tasks queued so far and their results. */
    static void backgroundDone() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        AppHost.waitFor("the background work", () -> done.getCount() == 0);
        idle(100);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
