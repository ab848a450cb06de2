/*
 * Robolectric tests that open an ad's detail page the way a user reaches it, from the ads list or
 * from a message notification, and check both what the page shows and what it reports to the test
 * server. Each test seeds users and ads through AdsPath, signs in through UserPaths, then acts on
 * views and checks the server's logs of views, calls and spam reports. Work that ends
 * asynchronously, such as posting the view, loading spam reasons or loading a picture, is awaited
 * with AppHost.waitFor, which takes a label and a condition. The helpers text, logged, spamDialog
 * and notificationFor are shared by the tests.
 */
package com.talrimex.capp.mandi.ads;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.BuyerAdsDetailActivity;
import com.talrimex.capp.mandi.activities.ChatActvity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.dialogs.PictureDialog;
import com.talrimex.capp.mandi.fragments.AdsListFragment;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import static com.talrimex.capp.mandi.ads.AdsPath.ad;
import static com.talrimex.capp.mandi.ads.AdsPath.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An ad's page, calling and messaging its poster, reporting it as spam. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdDetailTest {

    private static String text(Activity screen, int id) {
        // Trims the text so that leading or trailing whitespace in the bound value does not break
        // the exact comparisons.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    private static Callable<Boolean> logged(Supplier<List<JsonObject>> log, String adId, String userId) {
        // Returns a condition rather than a result: each call reads the log again through the
        // supplier, so entries added after the condition was built are still seen. The condition
        // holds when any entry carries both this ad id and this user id.
        return () -> log.get().stream().anyMatch(e -> e.get("ad_id").getAsString().equals(adId) && e.get("user_id").getAsString().equals(userId));
    }

    /** The spam dialog the spam icon opens, once it shows its reasons. */
    private static Dialog spamDialog(BuyerAdsDetailActivity detail) throws Exception {
        detail.findViewById(R.id.iv_spam).performClick();
        // getLatestDialog gives the dialog most recently shown, which is the one the click just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView reasons = dialog.findViewById(R.id.rv_spam);
        // The dialog counts as ready only when the reason list holds exactly four rows and its
        // wait view is hidden.
        Callable<Boolean> shown = () -> reasons.getAdapter().getItemCount() == 4 && !dialog.findViewById(R.id.wait).isShown();
        // The first wait accepts either outcome, because some tests make the reason-list call fail
        // before opening the dialog, and that failure brings up the error view instead of the
        // reasons.
        AppHost.waitFor("the reasons or a retry", () -> shown.call() || dialog.findViewById(R.id.error).isShown());
        if (dialog.findViewById(R.id.error).isShown()) {
            // Retry requests the reasons again. The second wait below then accepts only the
            // reasons, so a second failure leaves that wait unmet.
            dialog.findViewById(R.id.tv_retry).performClick();
        }
        AppHost.waitFor("the reasons", shown);
        // Idles briefly so that callers can find the rows' view holders, as the first test does at
        // position 1.
        AppHost.idle(100);
        return dialog;
    }

    /** A farmer opens a buyer's ad from the list, calls and messages the buyer, and reports the ad. */
    @Test
    public void farmerOpensBuyersAdCallsMessagesAndReportsSpam() throws Exception {
        // The buyer and the farmer are in the same district. The ad is posted in two towns, so the
        // page lists two town names.
        user("buyer", "03215550011", "1", "101");
        String farmer = user("farmer", "03005550011", "1", "103");
        // The ad is posted under the buyer's phone. The quantity 1111 also ends its description,
        // which is checked below.
        String adId = ad("03215550011", "2", 1111, "101", "102");
        MainActivity main = UserPaths.farmerSignsIn("03005550011");
        AdsListFragment list = AdsPath.openAds(main);
        // openAd finds the row by the quantity text the adapter binds, here "1111 KG".
        BuyerAdsDetailActivity detail = AdsPath.openAd(main, list, "1111 KG");
        AppHost.screenshot(detail, "ads-detail-farmer");
        assertEquals("چاول", text(detail, R.id.tv_prod_title));
        assertEquals("تفصیل 1111", text(detail, R.id.tv_prod_desc));
        assertEquals("1111 KG", text(detail, R.id.tv_quantity));
        assertEquals("رائیونڈ، شالیمار", text(detail, R.id.tv_locations));
        // AdsPath.user builds the last name from the phone's characters from index 7 onward. For
        // this eleven-digit phone that gives 0011.
        assertEquals("صارف 0011", text(detail, R.id.tv_buyer_name));
        // Viewing the page is reported in the background, so the view log is polled until it holds
        // this ad with the farmer's id.
        AppHost.waitFor("the view posted by the job queue", logged(AppHost.server()::viewLogs, adId, farmer));

        detail.findViewById(R.id.layout_call).performClick();
        // started skips started activities whose action differs and returns the first one with
        // ACTION_CALL, so intents started earlier do not disturb the check.
        assertEquals("tel:03215550011", AdsPath.started(detail, Intent.ACTION_CALL).getDataString());
        AppHost.waitFor("the call logged", logged(AppHost.server()::callLogs, adId, farmer));

        detail.findViewById(R.id.layout_msg).performClick();
        // A null action matches the chat intent, which names its component and carries no action.
        Intent chat = AdsPath.started(detail, null);
        assertEquals(ChatActvity.class.getName(), chat.getComponent().getClassName());
        assertEquals(adId, chat.getStringExtra("ad_id"));

        Dialog dialog = spamDialog(detail);
        ((RecyclerView) dialog.findViewById(R.id.rv_spam)).findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.idle(100);
        dialog.findViewById(R.id.tv_yes).performClick();
        AppHost.waitFor("the report", logged(AppHost.server()::spamReports, adId, farmer));
        // Concatenating the two JsonElements joins their JSON forms with the quotes included. The
        // check therefore also requires both values to be JSON strings, since a number would print
        // without quotes.
        assertTrue(AppHost.server().spamReports().stream().anyMatch(r -> (r.get("ad_id") + "" + r.get("reason_id")).equals("\"" + adId + "\"\"2\"")));
        AppHost.waitFor("the dialog to close", () -> !dialog.isShowing());
        // After a report the spam icon has no click listener left, so the same page cannot report
        // the ad twice.
        assertFalse(detail.findViewById(R.id.iv_spam).hasOnClickListeners());
        detail.onBackPressed();
        AdsPath.settle(list);
        // Opening the same ad again from the list must also show the icon without a listener, so
        // the reported state outlasts the page.
        assertFalse("reported once", AdsPath.openAd(main, list, "1111 KG").findViewById(R.id.iv_spam).hasOnClickListeners());
    }

    /**
     * A buyer sees farmers' posts of the preferred crops (all crops on asking), and opens one: its
     * pictures (full screen on a tap), price, town and the farm on the map.
     */
    @Test
    public void buyerSeesPreferredPostsThenPicturesPriceAndMap() throws Exception {
        user("farmer", "03005550012", "2", "203");
        // The extra argument makes crop 3 the buyer's only preferred crop. The list must then hide
        // both the farmer's crop-5 post and the buyer's own ad.
        user("buyer", "03215550012", "2", "201", "3");
        AdsPath.post("03005550012", "5", 1213);
        ad("03215550012", "3", 1214, "201");
        // A plain red 64 by 48 PNG serves as both of the post's pictures, so the pager and its
        // dots must each count two.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String adId = AdsPath.post("03005550012", "3", 1212, png.toByteArray(), png.toByteArray());
        // The server's stored copy of the post supplies the latitude and longitude that the marker
        // and the map intent are compared with.
        JsonObject ad = AppHost.server().ads().stream().filter(a -> a.get("id").getAsString().equals(adId)).findFirst().get();
        MainActivity main = UserPaths.buyerStartsAgain("03215550012", null);
        AdsListFragment list = AdsPath.openAds(main);
        AppHost.screenshot(main, "ads-buyer-list");
        List<String> shown = AdsPath.rows(list, R.id.tv_quantity_val);
        assertTrue(shown.toString(), shown.contains("1212 KG") && !shown.contains("1213 KG") && !shown.contains("1214 KG"));
        // AdsPath.post prices an ad at ten per kilo, so 1212 kg shows as Rs 12120.
        assertTrue(AdsPath.rows(list, R.id.tv_price_val).contains("Rs 12120"));
        // Picking the all-crops entry drops the preference, so the crop-5 post of 1213 KG now
        // appears.
        AdsPath.filter(main, list, R.id.dropdown02, "تمام اقسام");
        assertTrue(AdsPath.rows(list, R.id.tv_quantity_val).contains("1213 KG"));
        BuyerAdsDetailActivity detail = AdsPath.openAd(main, list, "1212 KG");
        assertEquals("Rs 12120", text(detail, R.id.tv_price));
        assertEquals("تاندلیانوالہ", text(detail, R.id.tv_location));
        ViewPager pager = detail.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.SliderDots)).getChildCount());

        GoogleMap map = UserPaths.map(detail.getSupportFragmentManager());
        assertEquals(1, map.getMarkers().size());
        LatLng farm = map.getMarkers().get(0).getPosition();
        // The JSON numbers' printed form is compared with the doubles' printed form, so the check
        // only passes when both render the same text.
        assertEquals(ad.get("lat") + "," + ad.get("lng"), farm.latitude + "," + farm.longitude);
        map.performMapClick(farm);
        // A map click starts an ACTION_VIEW intent whose data contains q=loc: followed by the
        // farm's coordinates.
        assertTrue(AdsPath.started(detail, Intent.ACTION_VIEW).getDataString().contains("q=loc:" + ad.get("lat") + "," + ad.get("lng")));

        // Tapping the pager's first page opens a PictureDialog. The wait below covers the image
        // load, which ends with a drawable set and the progress bar hidden.
        pager.getChildAt(0).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture instanceof PictureDialog && picture.isShowing());
        AppHost.waitFor("the picture", () -> ((ImageView) picture.findViewById(R.id.iv_image)).getDrawable() != null
                && !picture.findViewById(R.id.progressbar).isShown());
        AppHost.screenshot(detail, "ads-detail-buyer");
    }

    /**
     * A message's push about an ad never kept, to a process started anew (no main screen in it):
     * its notification opens the ad's page by id. A 406
     * shows the no-ad panel, whose Go back closes the page; else the page works: a call waits for
     * the permission the user allows, spam reasons come from the server (none kept) after a retry.
     */
    @Test
    public void adByIdFromNotificationCallPermissionAndSpamReasons() throws Exception {
        String buyer = user("buyer", "03215550013", "4", "401");
        String farmer = user("farmer", "03005550013", "1", "101");
        String adId = ad("03215550013", "9", 1313, "402");
        AppHost.server().failNext("/api/v1/mandi/spam-reason/list", 500);
        UserPaths.farmerSignsIn("03005550013");
        // After the restart there is no main screen, so the page below is opened from the
        // notification's intent alone.
        AppHost.restartProcess();
        Intent opens = notificationFor(buyer, farmer, adId);
        // A 406 answer to the view call is what the test expects to bring up the no-ad panel.
        AppHost.server().failNext("/api/v1/post/view", 406);
        // setup takes the activity through create, start and resume, as opening it from the
        // notification would.
        BuyerAdsDetailActivity gone = Robolectric.buildActivity(BuyerAdsDetailActivity.class, opens).setup().get();
        AppHost.waitFor("the no-ad panel", () -> gone.findViewById(R.id.tv_no_ad).isShown());
        assertFalse(gone.findViewById(R.id.layout_call).isShown());
        gone.findViewById(R.id.back).performClick();
        assertTrue(gone.isFinishing());

        // The same intent is opened a second time, and now the ad must load and fill the page.
        BuyerAdsDetailActivity detail = Robolectric.buildActivity(BuyerAdsDetailActivity.class, opens).setup().get();
        AppHost.waitFor("the ad", () -> text(detail, R.id.tv_quantity).equals("1313 KG"));
        AppHost.screenshot(detail, "ads-detail-by-id");
        assertEquals("آم", text(detail, R.id.tv_prod_title));
        assertEquals("حاصل پور", text(detail, R.id.tv_locations));
        AppHost.waitFor("the view posted by the job queue", logged(AppHost.server()::viewLogs, adId, farmer));
        // callAfterAsking denies CALL_PHONE, asks for the rationale to show, taps the button and
        // grants the permission, then returns the dialled number.
        assertEquals("tel:03215550013", AdsPath.callAfterAsking(detail, detail.findViewById(R.id.layout_call)));
        AppHost.server().failNext("/api/v1/mandi/spam-reason/list", 500);
        // The queued 500 sends spamDialog through its retry path. Yes is then pressed without
        // choosing a reason row.
        spamDialog(detail).findViewById(R.id.tv_yes).performClick();
        AppHost.waitFor("the report", logged(AppHost.server()::spamReports, adId, farmer));
    }

    /**
     * Offline: a kept ad opens, its view waits in the job queue for the network, its reload by id
     * (back from its chat) uses the kept copy; an ad never kept shows the no-internet panel.
     */
    @Test
    public void offlineKeptAdsAndQueuedView() throws Exception {
        String buyer = user("buyer", "03215550016", "1", "103");
        String farmer = user("farmer", "03005550016", "1", "103");
        String adId = ad("03215550016", "4", 1616, "103");
        // This ad is never opened from the list, so no copy of it is kept when it is opened later.
        String elsewhere = ad("03215550016", "4", 1617, "301");
        MainActivity main = UserPaths.farmerSignsIn("03005550016");
        AdsListFragment list = AdsPath.openAds(main);
        // Background work is finished while still online, so the list's data is kept before the
        // network goes off.
        AppHost.finishWorkUnderWay("the background work");
        AppHost.setNetwork(false);
        BuyerAdsDetailActivity detail = AdsPath.openAd(main, list, "1616 KG");
        detail.findViewById(R.id.layout_msg).performClick();
        // Going to the chat and back makes the page reload the ad by id while offline. That reload
        // must use the kept copy, not show the no-ad panel.
        AppHost.next(detail).onBackPressed();
        AppHost.finishWorkUnderWay("the background work");
        assertFalse(detail.findViewById(R.id.tv_no_ad).isShown());
        assertEquals("1616 KG", text(detail, R.id.tv_quantity));

        BuyerAdsDetailActivity unknown = Robolectric.buildActivity(BuyerAdsDetailActivity.class,
                notificationFor(buyer, farmer, elsewhere)).setup().get();
        AppHost.finishWorkUnderWay("the background work");
        // For an ad with no kept copy, the no-ad panel shows the no-internet text.
        assertEquals(detail.getString(R.string.error_interner), text(unknown, R.id.tv_no_ad));
        // call() checks the log once: while offline, the kept ad's view must not have reached the
        // server.
        assertFalse("no view posted offline", logged(AppHost.server()::viewLogs, adId, farmer).call());
        AppHost.setNetwork(true);
        AppHost.waitFor("the view posted once online", logged(AppHost.server()::viewLogs, adId, farmer));
    }

    /** The push of a message from buyer to farmer about an ad; returns the ad page its notification opens. */
    private static Intent notificationFor(String buyer, String farmer, String adId) throws Exception {
        // The message names the ad and has type AD. The push wraps it under data together with a
        // view code and the message text.
        JSONObject message = new JSONObject().put("id", "77").put("text", "سلام").put("sender_id", buyer).put("receiver_id", farmer)
                .put("ad_id", adId).put("type", "AD").put("is_read", 0).put("created_at", "2024-05-01 10:00:00");
        AppHost.push(new JSONObject().put("view", 1307).put("message", "سلام").put("data", message));
        AppHost.waitFor("the notification", () -> !AppHost.notifications().isEmpty());
        // Each notification's content PendingIntent is inspected through its shadow's saved
        // intents. The first intent that targets the ad page is returned, and any other
        // notifications or intents are passed over.
        for (Notification shown : AppHost.notifications()) {
            for (Intent opens : shadowOf(shown.contentIntent).getSavedIntents()) {
                if (BuyerAdsDetailActivity.class.getName().equals(opens.getComponent().getClassName())) {
                    return opens;
                }
            }
        }
        throw new AssertionError("the notification opens no ad page");
    }
}
