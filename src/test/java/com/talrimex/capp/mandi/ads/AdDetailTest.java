package com.talrimex.capp.mandi.ads;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.onesignal.z;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.BuyerAdsDetailActivity;
import com.talrimex.capp.mandi.activities.ChatActvity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.dialogs.PictureDialog;
import com.talrimex.capp.mandi.fragments.AdsListFragment;
import com.talrimex.capp.mandi.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import static com.talrimex.capp.mandi.ads.AdsPath.ad;
import static com.talrimex.capp.mandi.ads.AdsPath.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16: an ad's page, calling and messaging its poster, reporting it as spam. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdDetailTest {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    private static Callable<Boolean> logged(String log, String adId, String userId) {
        return () -> (log.equals("views") ? AppHost.server().viewLogs() : log.equals("calls") ? AppHost.server().callLogs()
                : AppHost.server().spamReports()).stream().anyMatch(e -> e.get("ad_id").getAsString().equals(adId)
                && e.get("user_id").getAsString().equals(userId));
    }

    /** A farmer opens a buyer's ad from the list, calls and messages the buyer, and reports the ad. */
    @Test
    public void farmerOpensBuyersAdCallsMessagesAndReportsSpam() throws Exception {
        String buyer = user("buyer", "03215550011", "1", "101");
        String farmer = user("farmer", "03005550011", "1", "103");
        String adId = ad("buyer", "03215550011", "2", 1111, 0, "1", "101", "102");
        MainActivity main = AdsPath.farmerSignsIn("03005550011");
        AdsListFragment list = AdsPath.openAds(main);
        BuyerAdsDetailActivity detail = AdsPath.openAd(main, list, "1111 KG");
        View screen = detail.getWindow().getDecorView();
        AppHost.screenshot(detail, "ads-detail-farmer");
        assertEquals("چاول", text(screen, R.id.tv_prod_title));
        assertEquals("تفصیل 1111", text(screen, R.id.tv_prod_desc));
        assertEquals("1111 KG", text(screen, R.id.tv_quantity));
        assertEquals("رائیونڈ، شالیمار", text(screen, R.id.tv_locations));
        assertEquals("صارف 0011", text(screen, R.id.tv_buyer_name));
        AppHost.waitFor("the view posted by the job queue", logged("views", adId, farmer));

        screen.findViewById(R.id.layout_call).performClick();
        assertEquals("tel:03215550011", AdsPath.started(detail, Intent.ACTION_CALL).getDataString());
        AppHost.waitFor("the call logged", () -> AppHost.server().callLogs().stream().anyMatch(e -> e.get("ad_id").getAsString()
                .equals(adId) && e.get("user_id").getAsString().equals(farmer) && e.get("receiver_id").getAsString().equals(buyer)));

        screen.findViewById(R.id.layout_msg).performClick();
        Intent chat = AdsPath.started(detail, null);
        assertEquals(ChatActvity.class.getName(), chat.getComponent().getClassName());
        assertEquals(adId, chat.getStringExtra("ad_id"));

        screen.findViewById(R.id.iv_spam).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView reasons = dialog.findViewById(R.id.rv_spam);
        AppHost.waitFor("the reasons", () -> reasons.getAdapter().getItemCount() == 4);
        AdsPath.idle(100);
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        AdsPath.screenshot(dialog.getWindow().getDecorView(), "ads-detail-spam");
        dialog.findViewById(R.id.tv_yes).performClick();
        AppHost.waitFor("the report", logged("spam", adId, farmer));
        assertEquals("2", AppHost.server().spamReports().stream().filter(r -> r.get("ad_id").getAsString().equals(adId))
                .findFirst().get().get("reason_id").getAsString());
        AppHost.waitFor("the dialog to close", () -> !dialog.isShowing());
        assertFalse(screen.findViewById(R.id.iv_spam).hasOnClickListeners());

        detail.onBackPressed();
        AdsPath.settle(list);
        detail = AdsPath.openAd(main, list, "1111 KG");
        assertFalse("reported once", detail.findViewById(R.id.iv_spam).hasOnClickListeners());
    }

    private static byte[] picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** A buyer opens a farmer's post: its pictures (full screen on a tap), price, town and the farm on the map. */
    @Test
    public void buyerSeesPostPicturesPriceAndMap() throws Exception {
        user("farmer", "03005550012", "2", "203");
        user("buyer", "03215550012", "2", "201", "3");
        JsonObject post = new JsonObject();
        post.addProperty("owner_type", "farmer");
        post.addProperty("owner_phone", "03005550012");
        post.addProperty("category_id", "3");
        post.addProperty("quantity", "1212");
        post.addProperty("price", "8800");
        post.addProperty("crop_harvesting_date", "2024-11-02");
        post.addProperty("description", "کپاس، پہلی چنائی");
        post.addProperty("hours_ago", 0);
        String adId = AppHost.server().putAd(post, picture(Color.RED), picture(Color.BLUE));
        JsonObject ad = AppHost.server().ads().stream().filter(a -> a.get("id").getAsString().equals(adId)).findFirst().get();
        MainActivity main = AdsPath.buyerStartsAgain("03215550012");
        AdsListFragment list = AdsPath.openAds(main);
        BuyerAdsDetailActivity detail = AdsPath.openAd(main, list, "1212 KG");
        View screen = detail.getWindow().getDecorView();
        AdsPath.idle(500);
        AppHost.screenshot(detail, "ads-detail-buyer");
        assertEquals("Rs 8800", text(screen, R.id.tv_price));
        assertEquals("تاندلیانوالہ", text(screen, R.id.tv_location));
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.SliderDots)).getChildCount());

        SupportMapFragment map = (SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] shown = new GoogleMap[1];
        map.getMapAsync(googleMap -> shown[0] = googleMap);
        AppHost.waitFor("the map", () -> shown[0] != null);
        assertEquals(1, shown[0].getMarkers().size());
        LatLng farm = shown[0].getMarkers().get(0).getPosition();
        assertEquals(ad.get("lat").getAsDouble(), farm.latitude, 1e-9);
        assertEquals(ad.get("lng").getAsDouble(), farm.longitude, 1e-9);
        shown[0].performMapClick(farm);
        Intent maps = AdsPath.started(detail, Intent.ACTION_VIEW);
        assertTrue(maps.getDataString(), maps.getDataString().contains("q=loc:" + farm.latitude + "," + farm.longitude));

        pager.getChildAt(0).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture instanceof PictureDialog && picture.isShowing());
        AppHost.waitFor("the picture", () -> ((ImageView) picture.findViewById(R.id.iv_image)).getDrawable() != null
                && !picture.findViewById(R.id.progressbar).isShown());
        AdsPath.screenshot(picture.getWindow().getDecorView(), "ads-detail-picture");
    }

    /**
     * A message about an ad this phone doesn't have arrives as a push; its notification opens the
     * ad's page by id, which the app fetches. An ad that is gone shows the no-ad panel.
     */
    @Test
    public void adOpenedByIdFromMessageNotification() throws Exception {
        String buyer = user("buyer", "03215550013", "4", "401");
        String farmer = user("farmer", "03005550013", "1", "101");
        String adId = ad("buyer", "03215550013", "9", 1313, 0, "4", "402");
        AdsPath.farmerSignsIn("03005550013");

        BuyerAdsDetailActivity detail = openFromNotification(buyer, farmer, adId);
        View screen = detail.getWindow().getDecorView();
        AppHost.waitFor("the ad", () -> text(screen, R.id.tv_quantity).equals("1313 KG"));
        AppHost.screenshot(detail, "ads-detail-by-id");
        assertEquals("آم", text(screen, R.id.tv_prod_title));
        assertEquals("حاصل پور", text(screen, R.id.tv_locations));
        AppHost.waitFor("the view posted by the job queue", logged("views", adId, farmer));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    /**
     * A call waits for the permission the user allows when asked; spam reasons come from the
     * server when none are kept (a failed fetch offers a retry); an ad that is gone when its
     * notification is opened shows the no-ad panel.
     */
    @Test
    public void callPermissionSpamReasonsFromServerAndGoneAd() throws Exception {
        String buyer = user("buyer", "03215550014", "1", "102");
        String farmer = user("farmer", "03005550014", "1", "101");
        String adId = ad("buyer", "03215550014", "6", 1414, 0, "1", "102");
        AppHost.server().failNext("mandi/spam-reason/list", 500);
        MainActivity main = AdsPath.farmerSignsIn("03005550014");
        AdsListFragment list = AdsPath.openAds(main);
        BuyerAdsDetailActivity detail = AdsPath.openAd(main, list, "1414 KG");
        assertEquals("tel:03215550014", AdsPath.callAfterAsking(detail, detail.findViewById(R.id.layout_call)));
        AppHost.server().failNext("mandi/spam-reason/list", 500);
        detail.findViewById(R.id.iv_spam).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.waitFor("the retry", () -> dialog.findViewById(R.id.tv_retry).isShown());
        dialog.findViewById(R.id.tv_retry).performClick();
        RecyclerView reasons = dialog.findViewById(R.id.rv_spam);
        AppHost.waitFor("the reasons", () -> reasons.getAdapter().getItemCount() == 4 && !dialog.findViewById(R.id.wait).isShown());
        dialog.findViewById(R.id.tv_yes).performClick();
        AppHost.waitFor("the report", logged("spam", adId, farmer));
        detail.onBackPressed();

        BuyerAdsDetailActivity gone = openFromNotification(buyer, farmer, "ad0");
        View panel = gone.findViewById(R.id.tv_no_ad);
        AppHost.waitFor("the no-ad panel", panel::isShown);
        AppHost.screenshot(gone, "ads-detail-gone");
        assertEquals("This ad is no longer available", ((TextView) panel).getText().toString());
        assertFalse(gone.findViewById(R.id.layout_call).isShown());
        gone.findViewById(R.id.back).performClick();
        assertTrue(gone.isFinishing());
    }

    /**
     * Offline: the kept ads open, their view waits in the job queue until the network is back, an
     * ad reloaded by id (on return from its chat) comes from the kept copy, and one never kept
     * shows the no-internet panel.
     */
    @Test
    public void offlineKeptAdsAndQueuedView() throws Exception {
        String buyer = user("buyer", "03215550016", "1", "103");
        String farmer = user("farmer", "03005550016", "1", "103");
        String adId = ad("buyer", "03215550016", "4", 1616, 0, "1", "103");
        String elsewhere = ad("buyer", "03215550016", "4", 1617, 0, "3", "301");
        MainActivity main = AdsPath.farmerSignsIn("03005550016");
        AdsListFragment list = AdsPath.openAds(main);
        AdsPath.backgroundDone();
        AdsPath.network(false);
        BuyerAdsDetailActivity detail = AdsPath.openAd(main, list, "1616 KG");
        detail.findViewById(R.id.layout_msg).performClick();
        AppHost.next(detail).onBackPressed();
        AdsPath.backgroundDone();
        assertFalse(detail.findViewById(R.id.tv_no_ad).isShown());
        assertEquals("1616 KG", text(detail.getWindow().getDecorView(), R.id.tv_quantity));

        BuyerAdsDetailActivity unknown = openFromNotification(buyer, farmer, elsewhere);
        AdsPath.backgroundDone();
        assertEquals(detail.getString(R.string.error_interner), text(unknown.getWindow().getDecorView(), R.id.tv_no_ad));
        assertFalse("no view posted offline", logged("views", adId, farmer).call());
        AdsPath.network(true);
        AppHost.waitFor("the view posted once online", logged("views", adId, farmer));
    }

    private static BuyerAdsDetailActivity openFromNotification(String buyer, String farmer, String adId) throws Exception {
        JSONObject message = new JSONObject().put("id", "9" + adId.hashCode()).put("text", "سلام").put("sender_id", buyer)
                .put("sender_name_translated", "صارف").put("receiver_id", farmer).put("ad_id", adId).put("type", "AD")
                .put("is_read", 0).put("created_at", "2024-05-01 10:00:00").put("updated_at", "2024-05-01 10:00:00");
        JSONObject push = new JSONObject().put("view", 1307).put("message", "سلام").put("data", message);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(notifications).getAllNotifications().size();
        OneSignal.getInitBuilder().getNotificationReceivedHandler().a(new z(new OSNotificationPayload(push)));
        AppHost.waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() > before);
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            for (Intent opens : shadowOf(shown.contentIntent).getSavedIntents()) {
                if (opens.getComponent().getClassName().equals(BuyerAdsDetailActivity.class.getName())
                        && adId.equals(opens.getStringExtra("ad_id"))) {
                    return Robolectric.buildActivity(BuyerAdsDetailActivity.class, opens).setup().get();
                }
            }
        }
        throw new AssertionError("the notification opens no ad page");
    }
}
