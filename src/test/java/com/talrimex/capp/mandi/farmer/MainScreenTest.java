/*
 * Drives MainActivity after a farmer or buyer sign-in and checks the drawer's menu and header, the
 * screen shown after each menu tap, back navigation, start-up data, helpline calls, the
 * blocked-user panel and the tutorial video's source. The native graphics mode and the fixed
 * screen qualifiers let frames and screenshots be drawn at a real size. The helpers read the
 * drawer, open it as a user would and follow the video item into TutorialVideoActivity to read the
 * path its player got.
 */
package com.talrimex.capp.mandi.farmer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.activities.SplashVideoActivity;
import com.talrimex.capp.mandi.activities.TutorialVideoActivity;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.model.Spam;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.utils.PrefsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.talrimex.capp.mandi.farmer.FarmerSignInTest.shown;
import static com.talrimex.capp.mandi.host.UserPaths.farmerSignsIn;
import static com.talrimex.capp.mandi.host.UserPaths.tapMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: drawer, its screens, back, start-up data, helpline and tutorial videos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    /**
     * The label shown() gives for the rates screen, where back leads from the other screens.
     */
    private static final String RATES = "MandiRatesFragment: Mandi rates";

    /**
     * Titles in menu order, so assertArrayEquals checks both the count and the order.
     */
    private static String[] menu(Activity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        String[] titles = new String[menu.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menu.getItem(i).getTitle().toString();
        }
        return titles;
    }

    private static String headerName(Activity main) {
        return ((TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.name)).getText().toString();
    }

    /** Taps the toolbar's drawer button; the drawer slides open. */
    private static void openDrawer(Activity main) throws Exception {
        // Clicks each toolbar child that has a content description, which is how the drawer button
        // is found; children without one are skipped.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i).getContentDescription() != null) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer opens by animation, so isDrawerOpen holds only after these frames.
        frames(main);
    }

    /** Half a second of the screen's frames, as the device draws them (the drawer slides as they are drawn). */
    private static void frames(Activity main) {
        View window = main.getWindow().getDecorView();
        // One bitmap the size of the decor view, reused for every frame.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // 10 steps of 50 ms give half a second of clock, with a draw after each step.
        for (int i = 0; i < 10; i++) {
            AppHost.idle(50);
            window.draw(new Canvas(frame));
        }
    }

    private static boolean drawerOpen(Activity main) {
        return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    /** The tutorial screen the drawer's video item opens, and the video it plays. */
    private static String tutorial(Activity main) throws Exception {
        // This takes the next started activity, so an earlier start that no one consumed would
        // fail the class check below.
        tapMenu(main, R.id.video_tutorial);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorialVideoActivity.class.getName(), started.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(TutorialVideoActivity.class, started).setup().get();
        // Depending on the case, the player's path is a raw resource URI, an http URL or a file:
        // URI.
        return shadowOf((VideoView) video.findViewById(R.id.splashvideo)).getVideoPath();
    }

    private static String raw(int id) {
        // The URI form for a raw resource: the package, then the numeric id.
        return "android.resource://com.talrimex.capp.mandi/" + id;
    }

    @Test
    public void farmerDrawerOpensEachScreenAndBackGoesToRatesThenLeaves() throws Exception {
        Activity main = farmerSignsIn("03451300001");
        openDrawer(main);
        assertTrue(drawerOpen(main));
        AppHost.screenshot(main, "main-farmer-drawer");
        assertEquals("کسان", headerName(main));
        assertArrayEquals(new String[]{"Mandi rates", "My posts", "Buyer ads", "Watch tutorial video", "Helpline"}, menu(main));

        tapMenu(main, R.id.get_post_data);
        assertEquals("MyProductsFragment: My posts", shown(main));
        // Draws frames after the tap so the drawer's closing animation has run before the check.
        frames(main);
        assertFalse(drawerOpen(main));
        tapMenu(main, R.id.mandi_rates);
        assertEquals(RATES, shown(main));
        tapMenu(main, R.id.buyer_ads);
        assertEquals("AdsListFragment: Buyer ads", shown(main));
        AppHost.screenshot(main, "main-farmer-buyer-ads");
        assertEquals(raw(R.raw.farmer_video), tutorial(main)); // an Urdu farmer's video is the app's own

        // The first back goes from buyer ads to rates without finishing; the second back, from
        // rates, finishes the activity.
        main.onBackPressed();
        assertEquals(RATES, shown(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void buyerComesThroughWelcomeAndVideoToTheBuyerDrawer() throws Exception {
        AppHost.device(true);
        // The profile gives the buyer district 2, town 202 and preferred category 1.
        JsonObject profile = UserPaths.json("first_name_ur", "خریدار", "last_name_ur", "اول", "district_id", "2", "town_id", "202");
        profile.add("preferred_category", new Gson().toJsonTree(new String[]{"1"}));
        // With the last saved step AUTHENTICATION_LAST_SCREEN, launching goes to the welcome
        // screen rather than to sign-in.
        AppHost.buyerSignedUp("03451300002", profile, MandiApplication.ScreenState.AUTHENTICATION_LAST_SCREEN);

        Activity welcome = AppHost.next(UserPaths.launch());
        welcome.findViewById(R.id.tv_next_success).performClick();
        Activity video = AppHost.next(welcome);
        assertTrue(video instanceof SplashVideoActivity);
        VideoView player = video.findViewById(R.id.splashvideo);
        assertEquals(raw(R.raw.buyer_video), shadowOf(player).getVideoPath());
        // Fires the end of the video as the player would; the app then starts the main screen that
        // next() waits for.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        Activity main = AppHost.next(video);

        // The header joins the Urdu first and last names with a space.
        assertEquals("خریدار اول", headerName(main));
        assertArrayEquals(new String[]{"Mandi rates", "My ads", "Farmer posts", "Preferred crops", "Watch tutorial video"}, menu(main));
        tapMenu(main, R.id.my_pref_cat);
        assertEquals("PreferredCategoryFragment: Preferred crops", shown(main));
        AppHost.screenshot(main, "main-buyer-preferred");
        tapMenu(main, R.id.buyer_ads);
        // The same menu id shows farmer posts to a buyer.
        assertEquals("AdsListFragment: Farmer posts", shown(main));
        assertEquals(raw(R.raw.buyer_video), tutorial(main));
        main.onBackPressed();
        assertEquals(RATES, shown(main));
    }

    @Test
    public void startKeepsDistrictsCategoriesAndSpamReasons() throws Exception {
        Activity main = farmerSignsIn("03451300003");
        // The start-up data arrives asynchronously; each poll runs fresh load tasks until the
        // categories and both tables are there.
        AppHost.waitFor("the start-up data", () -> UserSession.getInstance().categories != null
                && new DatabaseTasks.LoadDistrictsTask().execute().get().size() > 0
                && new DatabaseTasks.LoadSpamTask().execute().get().size() > 0);
        List<String> districts = new ArrayList<>();
        for (District d : new DatabaseTasks.LoadDistrictsTask().execute().get()) {
            districts.add(d.getId() + " " + d.getTitle());
        }
        // Listed by id.
        assertEquals(Arrays.asList("1 Lahore", "2 Faisalabad", "3 Multan", "4 Bahawalpur", "5 Sahiwal"), districts);
        List<String> reasons = new ArrayList<>();
        for (Spam s : new DatabaseTasks.LoadSpamTask().execute().get()) {
            reasons.add(s.getId());
        }
        assertEquals(Arrays.asList("1", "2", "3", "4"), reasons);
        assertEquals(9, UserSession.getInstance().categories.size());
        // The same 9 categories are also kept in preferences, as JSON under "data".
        String kept = PrefsManager.getInstance(main).getString("category-list", "");
        assertEquals(9, new JSONObject(kept).getJSONArray("data").length());
    }

    @Test
    public void helplineCallsAndBlockedFarmerAsksForReviewFromThePanel() throws Exception {
        Activity main = farmerSignsIn("03451300004");
        tapMenu(main, R.id.helpline);
        Intent call = shadowOf(main).getNextStartedActivity();
        // The action and the number are joined into one string so that one assertion shows both.
        assertEquals(Intent.ACTION_CALL + " tel:9897", call.getAction() + " " + call.getData());

        String id = UserPaths.userId("farmer", "03451300004");
        // From here the server reports this farmer as blocked, so the next screen shows the panel.
        AppHost.server().setBlocked(id, true);
        tapMenu(main, R.id.buyer_ads);
        View panel = main.findViewById(R.id.call_helpline);
        // The panel appears only once the server's answer arrives, hence the wait.
        AppHost.waitFor("the blocked panel", () -> panel.isShown());
        AppHost.screenshot(main, "main-farmer-blocked");
        panel.performClick();
        call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9897", call.getAction() + " " + call.getData());

        main.findViewById(R.id.go_back).performClick();
        // go_back makes the app send a review request; this waits until the server holds one for
        // this user.
        AppHost.waitFor("the review request", () -> AppHost.server().reviewRequests().stream()
                .anyMatch(r -> r.get("user_id").getAsString().equals(id)));
        JsonObject request = AppHost.server().reviewRequests().stream().filter(r -> r.get("user_id").getAsString().equals(id)).findFirst().get();
        assertEquals("farmer requested_for_review", request.get("type").getAsString() + " " + request.get("status").getAsString());
        assertEquals(RATES, shown(main));
    }

    @Test
    public void otherLanguagesStreamTheirVideoThroughTheCacheThatPlaysItOffline() throws Exception {
        // Arbitrary bytes served as the video, so that the cached copy can be compared byte for
        // byte.
        byte[] punjabi = "punjabi tutorial video".getBytes("UTF-8");
        AppHost.server().putVideo("mandi_app_farmer_punjabi.mp4", punjabi);
        Activity main = farmerSignsIn("03001234567"); // the seed's Punjabi farmer
        String cdn = "http://cdn.videos.example/videos/mandi_app_farmer_punjabi.mp4";
        assertEquals(cdn, tutorial(main));
        File cache = new File(main.getCacheDir(), "video-cache");
        // Streaming fills the cache in the background; exactly one .mp4 file is expected.
        AppHost.waitFor("the video to be cached", () -> cache.list() != null && cache.list().length == 1
                && cache.list()[0].endsWith(".mp4"));

        // The servers stay up, so getting a file: path here shows the app chose its cache itself.
        AppHost.setNetwork(false);
        String cached = tutorial(main);
        assertTrue(cached, cached.startsWith("file:"));
        // Converts the file: URI to a path; the bytes must equal what the server served.
        assertArrayEquals(punjabi, Files.readAllBytes(Paths.get(new URI(cached))));
    }

    @Test
    public void withoutNetworkOrCacheTheTutorialSaysSoAndCloses() throws Exception {
        Activity main = farmerSignsIn("03011234567"); // the seed's Siraiki farmer
        // No network, and nothing has been cached for this language.
        AppHost.setNetwork(false);
        tapMenu(main, R.id.video_tutorial);
        Activity video = Robolectric.buildActivity(TutorialVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The activity gives up during setup, finishing and showing the network toast.
        assertTrue(video.isFinishing());
        assertEquals(main.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationOpensTheAdsListAndBackReturnsToRates() throws Exception {
        // Signs in once so the session exists, then builds a fresh main screen from an intent
        // carrying the notification extra.
        farmerSignsIn("03451300005").finish();
        // as an ad opened from a notification hands on to the main screen
        Intent intent = new Intent(MandiApplication.getInstance(), MainActivity.class).putExtra("from-notification", true);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("AdsListFragment: Buyer ads", shown(main));
        main.onBackPressed();
        // A main screen opened this way still puts rates behind the ads list.
        assertEquals(RATES, shown(main));
    }
}
