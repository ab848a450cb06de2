package com.talrimex.capp.mandi.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * The user's paths through the app from the program's start, the steps they are made of, and the
 * users the server stand-in knows, as the tests take and look them up.
 */
public final class UserPaths {

    private UserPaths() {
    }

    /** The program's start: the manifest's launcher activity, as the device starts it. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start, post-create, resume and visible, as a
        // device shows it.
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    /**
     * A new farmer from the program's start on a device (AppHost.device; the SDK's first sync run
     * at once, as the system runs it): the role choice, Farmer, the onboarding app's answer; the
     * tutorial video.
     */
    public static Activity farmerSignsUp(String phone) throws Exception {
        AppHost.device(true);
        Activity splash = launch();
        // Runs after launch, so the start requests the splash screen made are carried out once, as
        // the system would.
        AppHost.runServices();
        Activity roles = AppHost.next(splash);
        // The role screen must be on display before the farmer button is clicked and the sign-in
        // is answered.
        roles.findViewById(R.id.btn_farmer).performClick();
        AppHost.answerFarmerSignIn(roles, phone);
        return AppHost.next(roles);
    }

    /** The same, and the video skipped with three taps: the main screen. */
    public static MainActivity farmerSignsIn(String phone) throws Exception {
        Activity video = farmerSignsUp(phone);
        // Three ACTION_DOWN events and no ACTION_UP: the video screen counts the touches that
        // reach it.
        for (int tap = 0; tap < 3; tap++) {
            long now = SystemClock.uptimeMillis();
            video.findViewById(R.id.splashvideo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        return (MainActivity) AppHost.next(video);
    }

    /** A later launch of a buyer who signed up on this device before (AppHost.buyerSignedUp): the main screen. */
    public static MainActivity buyerStartsAgain(String phone, JsonObject profile) throws Exception {
        AppHost.device(true);
        // The sign-up state is stored before launch, so the launcher activity finds the buyer
        // already signed up and goes on to the main screen.
        AppHost.buyerSignedUp(phone, profile, MandiApplication.ScreenState.BUYER_AUTH_COMPLETE);
        return (MainActivity) AppHost.next(launch());
    }

    /** The server's record of the user with this type and phone (the login JSON, no token). */
    public static JsonObject serverUser(String type, String phone) throws Exception {
        // The first user matching both type and phone wins. An AssertionError follows when none
        // matches.
        for (JsonObject user : AppHost.server().users()) {
            JsonObject detail = user.getAsJsonObject("detail");
            if (type.equals(detail.get("type").getAsString()) && phone.equals(detail.get("registered_phone_number").getAsString())) {
                return user;
            }
        }
        throw new AssertionError("no " + type + " " + phone);
    }

    /** The id of the user with this type and phone, whom the server knows from now on (MandiServer.signIn). */
    public static String userId(String type, String phone) throws Exception {
        return AppHost.server().signIn(type, phone, null).getAsJsonObject("detail").get("id").getAsString();
    }

    /** A JSON object of these names and values (e.g. a seed-style profile). */
    public static JsonObject json(String... pairs) {
        JsonObject o = new JsonObject();
        // Names and values alternate, e.g. json("a", "1", "b", "2") gives {"a":"1","b":"2"}. An
        // odd count throws on the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** Taps the main screen's drawer item: its row, found by the item's title. */
    public static void tapMenu(Activity main, int item) throws Exception {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The row is found by its title text, so the title must be shown exactly as the menu item
        // holds it.
        View row = find(drawer, drawer.getMenu().findItem(item).getTitle().toString());
        // The matched TextView sits inside the row, and the click is handled by its nearest
        // clickable ancestor.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.waitFor("the drawer's action", () -> true);
    }

    private static View find(View view, String text) {
        // Depth first in child order; the first TextView with exactly this text is returned, and
        // null when none has it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap, a few seconds after the last one (the screens drop quick repeats). */
    public static void tap(View v) {
        // Advances the clock 4 s first, so this tap is not dropped as a quick repeat of the last
        // one.
        AppHost.idle(4000);
        assertTrue("tap " + v, v.performClick());
        // Runs what the click posted before the caller looks at the screen.
        AppHost.idle(0);
    }

    /** A finger on the word that a control shows: the touch goes through the window to the control under it. */
    public static void tapWord(View screen, String word) {
        AppHost.idle(4000);
        View label = find(screen, word);
        assertTrue("the word " + word, label != null && label.isShown());
        int[] at = new int[2];
        label.getLocationInWindow(at);
        // The label's centre in window coordinates. The root view takes them as they are, since
        // its own origin is the window's.
        float x = at[0] + label.getWidth() / 2f, y = at[1] + label.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        label.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the control under the word sees
        // a complete tap.
        label.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(0);
    }

    /** Types into a field of the step the screen shows and taps its OK. */
    public static void type(Activity activity, int field, String text) {
        ((EditText) on(activity, field)).setText(text);
        // Goes through tap so the OK is not dropped as a quick repeat of an earlier tap.
        tap(on(activity, R.id.btn_ok));
    }

    /** The step a screen of steps (sign-up, create-ad) shows now: the top fragment of its container. */
    public static Fragment top(Activity activity) {
        AppHost.idle(0);
        // Runs queued work first, so a fragment transaction already committed has replaced the
        // container's content.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The view with this id on the step the screen shows (null while there is none). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T on(Activity activity, int id) {
        Fragment top = top(activity);
        // The cast is unchecked. A wrong T fails only where the caller uses the view.
        return top == null || top.getView() == null ? null : (T) top.getView().findViewById(id);
    }

    /** The row the user sees at this adapter position, once the list has laid it out. */
    public static View row(RecyclerView list, int position) throws Exception {
        // A view holder exists only for laid-out rows; waits rather than reading a row the list
        // has not built yet.
        AppHost.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The map shown in this fragment manager, once it holds a marker. */
    public static GoogleMap map(FragmentManager fragments) throws Exception {
        // A one-element array, because the callback cannot assign a local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragments.findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Waits for a marker as well as the map, since the map arrives before the screen adds its
        // marker.
        AppHost.waitFor("the marker", () -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }
}
