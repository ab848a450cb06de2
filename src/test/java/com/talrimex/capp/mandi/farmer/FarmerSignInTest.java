/*
 * Drives a farmer from launch through the external onboarding sign-in into the main screen, and
 * checks what that leaves behind: the server's record, the encrypted user in prefs, the saved user
 * type and the sent tags. Each test starts the program through UserPaths.launch and steps from
 * screen to screen with AppHost.next, feeding sign-in answers with AppHost.answerFarmerSignIn or
 * raw activity results. The failure tests check that the role buttons come back and that no user
 * type is saved. The shown helper reads the fragment in R.id.frame and the action bar title as one
 * string for comparison.
 */
package com.talrimex.capp.mandi.farmer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.activities.SplashVideoActivity;
import com.talrimex.capp.mandi.activities.UserTypeActivity;
import com.talrimex.capp.mandi.dialogs.InternetErrorDialog;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;
import com.talrimex.capp.mandi.utils.CryptoUtils;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Farmer sign-in through the onboarding app, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FarmerSignInTest {

    /** The fragment the main screen shows, with the toolbar's title. */
    static String shown(Activity main) throws Exception {
        // The condition is constant true, so this wait ends at its first check.
        AppHost.waitFor("the screen", () -> true);
        Fragment fragment = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame);
        // The result joins the fragment's simple class name and the title with ": ", giving for
        // example "MandiRatesFragment: " plus the rates menu string, which is the form the tests
        // compare against.
        return fragment.getClass().getSimpleName() + ": " + ((AppCompatActivity) main).getSupportActionBar().getTitle();
    }

    @Test
    public void farmerSignsInWatchesTheVideoAndReachesTheMainScreen() throws Exception {
        AppHost.device(true);
        Activity role = AppHost.next(UserPaths.launch());
        assertTrue(role instanceof UserTypeActivity);
        AppHost.screenshot(role, "farmer-1-role");
        role.findViewById(R.id.btn_farmer).performClick();
        // The farmer button is hidden while sign-in is under way; the failure tests below check
        // that it becomes visible again.
        assertEquals(View.GONE, role.findViewById(R.id.btn_farmer).getVisibility());
        AppHost.answerFarmerSignIn(role, "03451200001");

        Activity video = AppHost.next(role);
        assertTrue(video instanceof SplashVideoActivity);
        VideoView player = video.findViewById(R.id.splashvideo);
        // The expected path is built from the app's package name and the raw resource id of the
        // farmer video.
        assertEquals("android.resource://" + video.getPackageName() + "/" + R.raw.farmer_video, shadowOf(player).getVideoPath());
        // Calling the completion listener directly ends the video at once, so the splash screen
        // moves on without real playback.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        Activity main = AppHost.next(video);
        assertTrue(main instanceof MainActivity);
        assertEquals("MandiRatesFragment: " + main.getString(R.string.menu_mandi_rates), shown(main));
        AppHost.screenshot(main, "farmer-2-main");

        // the server knows the farmer joined, with the token the app keeps (encrypted) in prefs
        JsonObject farmer = UserPaths.serverUser("farmer", "03451200001");
        String id = farmer.getAsJsonObject("detail").get("id").getAsString();
        assertNotNull(AppHost.server().joinedAt(id, "com.talrimex.capp.mandi"));
        // An empty default means a missing user gives an empty string rather than null.
        String stored = PrefsManager.getInstance(main).getString("pref_user", "");
        // The id must not appear in the stored text, which shows the prefs hold the user only in
        // encrypted form; decrypting on the next line recovers the JSON.
        assertFalse(stored.contains(id));
        JSONObject user = new JSONObject(CryptoUtils.decrypt(stored));
        assertEquals(id, user.getJSONObject("detail").getString("id"));
        // The token in prefs must match the one the application holds in memory.
        assertEquals(MandiApplication.getInstance().getUserToken(), user.getString("access_token"));
        assertEquals(UserType.FARMER, PrefsManager.getInstance(main).getUserType("pref_user_type", UserType.NONE));
        JSONObject tags = OneSignal.getSentTags();
        assertEquals(id, tags.getString("userId"));
        assertEquals("101", tags.getString("townId"));
        TextView name = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.name);
        // The navigation header's name view must show the first_name_ur the server holds for this
        // farmer.
        assertEquals(farmer.getAsJsonObject("detail").get("first_name_ur").getAsString(), name.getText().toString());
    }

    @Test
    public void serverErrorOnJoiningBringsTheRoleButtonsBack() throws Exception {
        AppHost.device(true);
        Activity role = AppHost.next(UserPaths.launch());
        // The next call to the joined path fails with status 500, so sign-in succeeds but the join
        // step does not.
        AppHost.server().failNext("/add/application/joined", 500);
        role.findViewById(R.id.btn_farmer).performClick();
        AppHost.answerFarmerSignIn(role, "03451200002");
        // Unlike the constant-true waits, this one polls until the farmer button is shown again.
        AppHost.waitFor("the role buttons back", () -> role.findViewById(R.id.btn_farmer).isShown());
        // The failed join must leave no user type saved, so the default NONE comes back.
        assertEquals(UserType.NONE, PrefsManager.getInstance(role).getUserType("pref_user_type", UserType.NONE));
    }

    @Test
    public void cancelledAndUnauthorisedSignInsShowTheirMessageAndCloseTheScreen() throws Exception {
        // The two arrays are paired by index: a cancelled result must show verify_unsuccessful,
        // and an OK result with AUTH_COMPLETED false must show unathourized_app.
        int[] codes = {Activity.RESULT_CANCELED, Activity.RESULT_OK};
        int[] messages = {R.string.verify_unsuccessful, R.string.unathourized_app};
        AppHost.device(true);
        for (int i = 0; i < 2; i++) {
            // Each pass launches afresh, because confirming the dialog finishes the role screen.
            Activity role = AppHost.next(UserPaths.launch());
            role.findViewById(R.id.btn_farmer).performClick();
            Intent request = AppHost.nextStarted(role);
            // The sign-in request must go to a component in the onboarding package.
            assertEquals(AppHost.ONBOARDING, request.getComponent().getPackageName());
            shadowOf(role).receiveResult(request, codes[i], new Intent().putExtra("AUTH_COMPLETED", false));
            AppHost.waitFor("the dialog", () -> true);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(role.getString(messages[i]), ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
            assertEquals(View.VISIBLE, role.findViewById(R.id.btn_farmer).getVisibility());
            // Confirming the dialog closes the role screen rather than returning to it.
            dialog.findViewById(R.id.tv_yes).performClick();
            assertTrue(role.isFinishing());
            assertEquals(UserType.NONE, PrefsManager.getInstance(role).getUserType("pref_user_type", UserType.NONE));
        }
    }

    /** A second sign-in error replaces the message showing, and the app can still take the new one down. */
    @Test
    public void secondErrorReplacesTheFirstAndCanStillBeTakenDown() throws Exception {
        AppHost.device(true);
        Activity role = AppHost.next(UserPaths.launch());
        role.findViewById(R.id.btn_farmer).performClick();
        Intent request = AppHost.nextStarted(role);
        for (int i = 0; i < 2; i++) {
            // The same request gets two cancelled results, and idling between them lets each
            // result show its dialog.
            shadowOf(role).receiveResult(request, Activity.RESULT_CANCELED, new Intent().putExtra("AUTH_COMPLETED", false));
            AppHost.idle(0);
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // Dismissing the current dialog must close the latest one, so the second dialog is the one
        // tracked.
        InternetErrorDialog.dismissCurrent();
        assertFalse(shown.isShowing());
    }

    @Test
    public void nextLaunchChecksForUpdateSignsInAgainAndOpensMainWithTheRatesDate() throws Exception {
        // The first sign-in is finished so that its token can be compared with the one the next
        // launch gets.
        UserPaths.farmerSignsIn("03451200002").finish();
        String firstToken = MandiApplication.getInstance().getUserToken();

        Activity splash = UserPaths.launch(); // the sign-in request comes after the update check
        AppHost.answerFarmerSignIn(splash, "03451200002");
        Activity main = AppHost.next(splash);
        assertTrue(main instanceof MainActivity);
        String token = MandiApplication.getInstance().getUserToken();
        // Signing in again must yield a new token, not reuse the earlier one.
        assertNotEquals(firstToken, token);

        // the date MainActivity gets is the one the server gives now
        HttpURLConnection call = (HttpURLConnection) new URL("https://mandiapi.app-portal.example/api/v1/commodity/updated-date").openConnection();
        // The request uses the new token, so the server answers for the same session the app has.
        call.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = call.getInputStream()) {
            // The "\A" delimiter makes the scanner return the whole body as one token.
            String updatedAt = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("updated_at");
            // The server's text is parsed with the same pattern the app's date is compared in, and
            // it must equal the Date that MainActivity received as an extra.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(updatedAt), main.getIntent().getSerializableExtra("commodity_updated_date"));
        }
        assertEquals("MandiRatesFragment: " + main.getString(R.string.menu_mandi_rates), shown(main));
    }
}
