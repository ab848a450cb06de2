/*
 * Drives the buyer's path under Robolectric: first launch, role choice, the accounts permission,
 * phone and SMS code, names, district and town, photo, categories, welcome and video, then the
 * server's record, the stored account and the next launch. The static helpers are shared steps
 * that act on the activity handed in. Tests chain them in screen order, using AppHost.next to pick
 * up each newly started activity and AppHost.waitFor where the screen changes inside the same
 * activity. Other tests cover a known number, a refused permission, phone input checks, network
 * and wrong-code errors, and leaving during the number check.
 */
package com.talrimex.capp.mandi.buyer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.activities.UserTypeActivity;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;

import static com.talrimex.capp.mandi.host.UserPaths.launch;
import static com.talrimex.capp.mandi.host.UserPaths.on;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch, role choice and buyer sign-up, and the next launch as a buyer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BuyerSignUpTest {

    /** From the role choice: Buyer, the accounts permission answered; the phone screen. */
    static Activity chooseBuyer(Activity roles) throws Exception {
        // In the tests of this file, the first boolean of answerPermissions grants or refuses the
        // request and the second marks a refusal as final, so this call grants access.
        roles.findViewById(R.id.btn_buyer).performClick();
        AppHost.answerPermissions(roles, true, false);
        // The activity started after the role choice is the phone screen that the callers then
        // fill in.
        return AppHost.next(roles);
    }

    /**
     * setText runs any text watchers on the field just as typing would, which is what turns the
     * Next button on and off in phoneNumberErrorsAndBack.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) on(activity, id)).setText(text);
    }

    /** Phone number in, Next, and the SMS code screen once the server has sent the code. */
    static void enterPhone(final Activity verify, String phone) throws Exception {
        // The number is split into its first four digits for the prefix field and the rest for the
        // number field; an 11-digit number gives 4 and 7 digits. A number shorter than four
        // characters makes substring throw.
        type(verify, R.id.et_code, phone.substring(0, 4));
        type(verify, R.id.et_number, phone.substring(4));
        on(verify, R.id.tv_next).performClick();
        // The code boxes appear in the same activity, so the wait polls that activity rather than
        // waiting for a new one.
        AppHost.waitFor("the SMS code screen", () -> on(verify, R.id.ed_code1) != null);
    }

    /**
     * One character goes into each of the four boxes, so the code needs at least four characters;
     * any beyond the fourth are ignored.
     */
    static void enterCode(Activity verify, String code) {
        int[] fields = {R.id.ed_code1, R.id.ed_code2, R.id.ed_code3, R.id.ed_code4};
        for (int i = 0; i < 4; i++) {
            type(verify, fields[i], code.substring(i, i + 1));
        }
        on(verify, R.id.tv_next).performClick();
    }

    /** The app's stored account data, as the server decrypts it. */
    static JsonObject accountData(Context context) throws Exception {
        // Fails unless exactly one account of the app's type exists, then reads its user data
        // under the key named by the encoded_k string and has the server decrypt it before parsing
        // it as JSON.
        AccountManager accounts = AccountManager.get(context);
        Account[] list = accounts.getAccountsByType(context.getString(R.string.authenticator_account_type));
        assertEquals(1, list.length);
        String encoded = accounts.getUserData(list[0], context.getString(R.string.encoded_k));
        return new JsonParser().parse(AppHost.server().decrypt(encoded)).getAsJsonObject();
    }

    @Test
    public void buyerSignsUpFromFirstLaunch() throws Exception {
        // The Application is kept so that its account store and preferences can be read at the
        // end.
        Application app = AppHost.device(true);
        // The splash screen started by launch hands over to the role choice.
        Activity roles = AppHost.next(launch());
        assertTrue(roles instanceof UserTypeActivity);
        Activity verify = chooseBuyer(roles);
        AppHost.screenshot(verify, "buyer-1-phone");
        enterPhone(verify, "03001110001");
        AppHost.screenshot(verify, "buyer-2-sms-code");
        enterCode(verify, AppHost.server().smsCodeFor("03001110001"));
        // A final alias of the same activity lets the wait lambdas capture it; the name and
        // district steps still live in the phone screen's activity.
        final Activity name = verify;
        AppHost.waitFor("the name screen", () -> on(name, R.id.eng_name) != null);
        // The account already exists once the code is accepted, before the name is entered.
        assertEquals(1, AccountManager.get(app).getAccounts().length);
        type(verify, R.id.eng_name, "Ali Raza");
        // the user pauses typing; the Urdu name comes from the translate call
        AppHost.idle(1500);
        AppHost.waitFor("the Urdu name", () -> ((EditText) on(name, R.id.urdu_name)).length() > 0);
        // The generated Urdu name is kept, because the welcome screen and the server's Urdu fields
        // must match it later.
        String urduName = ((EditText) on(verify, R.id.urdu_name)).getText().toString();
        AppHost.screenshot(verify, "buyer-3-name");
        on(verify, R.id.move_forward).performClick();
        AppHost.waitFor("the district screen", () -> on(name, R.id.district_swipe_refresh_layout) != null);

        // the app is closed here; the next launch resumes at the district step
        AppHost.restartProcess();
        // After the restart, the activity that launch hands over to is expected to be the district
        // step.
        final Activity district = AppHost.next(launch());
        AppHost.waitFor("the districts", () -> on(district, R.id.recycler_view) != null
                && ((RecyclerView) on(district, R.id.recycler_view)).getAdapter().getItemCount() > 1);
        AppHost.screenshot(district, "buyer-4-district");
        ((RecyclerView) on(district, R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog towns = ShadowDialog.getLatestDialog();
        // The server check further down expects this row to be town 201.
        UserPaths.row(towns.findViewById(R.id.recycler_view), 1).performClick(); // a town
        AppHost.screenshot(towns, "buyer-4-town");
        towns.findViewById(R.id.confirm).performClick();
        on(district, R.id.move_forward).performClick();
        AppHost.waitFor("the photo screen", () -> on(district, R.id.tv_capture) != null);
        AppHost.screenshot(district, "buyer-5-photo");
        on(district, R.id.tv_capture).performClick();

        final Activity crops = AppHost.next(district);
        // Tapping the first category is expected to leave category "1" out, so the server later
        // holds eight categories without it.
        UserPaths.row(crops.findViewById(R.id.recyclerView), 0).performClick(); // a category
        // The step waits until the path stored under profile_picture names an existing file,
        // meaning the captured photo was written.
        AppHost.waitFor("the photo saved", () -> new File(PrefsManager.getInstance(app).getString("profile_picture", "")).isFile());
        AppHost.screenshot(crops, "buyer-6-categories");
        crops.findViewById(R.id.btn_forward).performClick();

        final Activity welcome = AppHost.next(crops);
        AppHost.waitFor("the welcome screen", () -> on(welcome, R.id.tv_next_success) != null);
        // The welcome screen greets the user by the Urdu name, trimmed.
        assertEquals(urduName, ((TextView) on(welcome, R.id.tv_name)).getText().toString().trim());
        AppHost.screenshot(welcome, "buyer-7-welcome");
        on(welcome, R.id.tv_next_success).performClick();
        Activity video = AppHost.next(welcome);
        // The welcome activity closes once it has handed over to the video.
        assertTrue(welcome.isFinishing());
        // three taps on the video skip it
        View screen = video.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            // Each pass sends one down and up pair at (300, 600) to the decor view, so three
            // passes make the three taps.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 600, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 600, 0));
        }
        Activity main = AppHost.next(video);
        assertTrue(main instanceof MainActivity);
        // The video starts only the main screen, so no second activity is queued.
        assertNull(shadowOf(video).getNextStartedActivity());
        AppHost.screenshot(main, "buyer-8-main");

        JsonObject detail = UserPaths.serverUser("buyer", "03001110001").getAsJsonObject("detail");
        assertEquals("Ali", detail.get("first_name_en").getAsString());
        assertEquals("Raza", detail.get("last_name_en").getAsString());
        // The English name is split at its space into first and last name. The Urdu first and last
        // names joined by one space must give back the Urdu text shown on screen.
        assertEquals(urduName, detail.get("first_name_ur").getAsString() + " " + detail.get("last_name_ur").getAsString());
        JsonObject location = UserPaths.serverUser("buyer", "03001110001").getAsJsonObject("location");
        assertEquals("201", location.getAsJsonObject("town").get("id").getAsString());
        assertEquals(8, detail.getAsJsonArray("preferred_category").size());
        assertFalse(detail.getAsJsonArray("preferred_category").toString().contains("\"1\""));
        assertTrue(detail.get("picture").getAsString().endsWith(".jpg"));
        // The stored account must hold the same detail and a non-empty access token, since the
        // next launch restores the session from it.
        JsonObject stored = accountData(app);
        assertEquals("Ali", stored.getAsJsonObject("detail").get("first_name_en").getAsString());
        assertFalse(stored.get("access_token").getAsString().isEmpty());

        // the next launch restores the session from the account and opens the main screen
        AppHost.restartProcess();
        Activity again = launch();
        // No next() is used here; the started intent itself is read to check its extras.
        Intent next = AppHost.nextStarted(again);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen gets a commodity_updated_date extra with a positive timestamp.
        assertTrue(((Date) next.getSerializableExtra("commodity_updated_date")).getTime() > 0);
    }

    @Test
    public void knownBuyerVerifiesAndGoesToTheMainScreen() throws Exception {
        AppHost.device(true);
        // This number is expected to be registered already, so after the code no name step
        // appears: the next activity is the main screen.
        Activity verify = chooseBuyer(AppHost.next(launch()));
        enterPhone(verify, "03211234567");
        enterCode(verify, AppHost.server().smsCodeFor("03211234567"));
        assertTrue(AppHost.next(verify) instanceof MainActivity);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void permissionGateAsksAgainThenOpensSettings() throws Exception {
        // Here the device is set up so that the accounts permission is asked at the splash screen.
        Application app = AppHost.device(false);
        Activity splash = launch();
        // denied once: the app explains why and asks again
        AppHost.answerPermissions(splash, false, false);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_required),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // The positive button of the rationale asks for the permissions again.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // denied for good: the permission dialog leads to the app's settings
        AppHost.answerPermissions(splash, false, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_text), ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        AppHost.screenshot(dialog, "buyer-permission");
        // The yes button opens the app's details page in Settings for a result.
        dialog.findViewById(R.id.tv_yes).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // back from settings with the permissions granted, the app goes on to the role choice
        shadowOf(app).grantPermissions(AppHost.USER_PERMISSIONS);
        // Settings returns RESULT_CANCELED, so the splash must go on because the permissions are
        // now held, not because of the result code.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(AppHost.next(splash) instanceof UserTypeActivity);
    }

    @Test
    public void phoneNumberErrorsAndBack() throws Exception {
        Application app = AppHost.device(true);
        final Activity verify = chooseBuyer(AppHost.next(launch()));
        View next = on(verify, R.id.tv_next);
        type(verify, R.id.et_code, "0300");
        type(verify, R.id.et_number, "11100");
        // Next stays off for a 5-digit number, turns on at 7 digits and turns off again when the
        // field is cleared.
        assertFalse(next.isEnabled());
        type(verify, R.id.et_number, "1110002");
        assertTrue(next.isEnabled());
        type(verify, R.id.et_number, "");
        assertFalse(next.isEnabled());

        // no network: the internet error screen; its retry starts the verification again
        AppHost.setNetwork(false);
        type(verify, R.id.et_number, "1110002");
        next.performClick();
        AppHost.waitFor("the internet error", () -> on(verify, R.id.tv_internet_retry) != null);
        assertEquals(app.getString(R.string.error_interner), ((TextView) on(verify, R.id.tv_internet_error)).getText().toString());
        AppHost.screenshot(verify, "buyer-no-internet");
        AppHost.setNetwork(true);
        on(verify, R.id.tv_internet_retry).performClick();
        // Retry closes this phone screen, and the new one comes from AppHost.next below.
        assertTrue(verify.isFinishing());

        // a wrong SMS code is refused: the verify error screen, and no account
        final Activity again = AppHost.next(verify);
        enterPhone(again, "03001110002");
        String code = AppHost.server().smsCodeFor("03001110002");
        // Picks a code that cannot match: 2222 if the real code is 1111, otherwise 1111.
        enterCode(again, code.equals("1111") ? "2222" : "1111");
        AppHost.waitFor("the verify error", () -> on(again, R.id.tv_internet_retry) != null);
        assertEquals(app.getString(R.string.error_verify), ((TextView) on(again, R.id.tv_internet_error)).getText().toString());
        assertEquals(0, AccountManager.get(app).getAccountsByType(app.getString(R.string.authenticator_account_type)).length);
        // A refused code is not replaced; the server still holds the first code for the number.
        assertEquals(code, AppHost.server().smsCodeFor("03001110002"));

        // back on the phone screen returns to the role choice, with no role kept
        on(again, R.id.tv_internet_retry).performClick();
        Activity third = AppHost.next(again);
        // Back from the phone screen returns to the role choice with the preferred user type still
        // NONE.
        third.onBackPressed();
        assertTrue(AppHost.next(third) instanceof UserTypeActivity);
        assertEquals(UserType.NONE, PrefsManager.getInstance(app).getUserType("pref_user_type", UserType.NONE));
    }

    @Test
    public void leavingWhileTheNumberIsCheckedShowsNoError() throws Exception {
        AppHost.device(true);
        Activity verify = chooseBuyer(AppHost.next(launch()));
        // The server's next answer to /verify-buyer is a 500, so the check that Next starts is set
        // to fail.
        AppHost.server().failNext("/verify-buyer", 500);
        type(verify, R.id.et_code, "0300");
        type(verify, R.id.et_number, "1110003");
        on(verify, R.id.tv_next).performClick();
        // Back is pressed before the failing answer arrives.
        verify.onBackPressed();
        assertTrue(AppHost.next(verify) instanceof UserTypeActivity);
        AppHost.finishWorkUnderWay("the number check");
        // After the pending check finishes, the left screen shows no retry view, so a late failure
        // raises no error.
        assertNull(on(verify, R.id.tv_internet_retry));
    }
}
