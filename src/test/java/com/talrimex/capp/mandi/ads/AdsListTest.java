package com.talrimex.capp.mandi.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.fragments.AdsListFragment;
import com.talrimex.capp.mandi.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.talrimex.capp.mandi.ads.AdsPath.ad;
import static com.talrimex.capp.mandi.ads.AdsPath.rows;
import static com.talrimex.capp.mandi.ads.AdsPath.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: browsing others' ads, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsListTest {

    /** A farmer sees buyers' ads of his district, newest first, then filters by crop, order and district. */
    @Test
    public void farmerBrowsesBuyersAdsAndFilters() throws Exception {
        user("buyer", "03215550001", "1", "101");
        user("farmer", "03005550009", "1", "102");
        ad("buyer", "03215550001", "7", 301, 3, "1", "101", "102");
        ad("buyer", "03215550001", "8", 902, 1, "1", "103");
        ad("buyer", "03215550001", "7", 977, 2, "1", "101");
        ad("buyer", "03215550001", "9", 54, 1, "5", "501");
        ad("farmer", "03005550009", "7", 503, 0, "1");
        MainActivity main = AdsPath.farmerSignsIn("03005550001");
        AdsListFragment list = AdsPath.openAds(main);
        AppHost.screenshot(main, "ads-farmer-list");

        List<String> shown = rows(list, R.id.tv_quantity_val);
        assertTrue(shown.toString(), shown.indexOf("902 KG") >= 0 && shown.indexOf("902 KG") < shown.indexOf("977 KG")
                && shown.indexOf("977 KG") < shown.indexOf("301 KG"));
        assertFalse("a farmer's post or another district's ad: " + shown, shown.contains("503 KG") || shown.contains("54 KG"));
        assertTrue(rows(list, R.id.tv_buyer_town).contains("رائیونڈ، شالیمار"));

        AdsPath.filter(main, list, R.id.dropdown02, "ٹماٹر");
        assertTrue(rows(list, R.id.tv_title).stream().allMatch("ٹماٹر"::equals));
        shown = rows(list, R.id.tv_quantity_val);
        assertTrue(shown.toString(), shown.indexOf("977 KG") >= 0 && shown.indexOf("977 KG") < shown.indexOf("301 KG"));

        AdsPath.filter(main, list, R.id.dropdown03, main.getString(R.string.quantity_asc));
        shown = rows(list, R.id.tv_quantity_val);
        assertTrue(shown.toString(), shown.indexOf("301 KG") >= 0 && shown.indexOf("301 KG") < shown.indexOf("977 KG"));
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.toString(), Integer.parseInt(shown.get(i - 1).split(" ")[0]) <= Integer.parseInt(shown.get(i).split(" ")[0]));
        }

        AdsPath.filter(main, list, R.id.dropdown02, "تمام اقسام");
        AdsPath.filter(main, list, R.id.dropdown01, "ساہیوال");
        AppHost.screenshot(main, "ads-farmer-sahiwal");
        assertEquals("ساہیوال", ((TextView) list.getView().findViewById(R.id.dropdown01)).getText().toString());
        shown = rows(list, R.id.tv_quantity_val);
        assertTrue(shown.toString(), shown.contains("54 KG") && !shown.contains("301 KG"));
    }

    /** A buyer sees farmers' posts of the preferred crops by default; "all crops" shows the others too. */
    @Test
    public void buyerSeesFarmersPostsOfPreferredCrops() throws Exception {
        user("farmer", "03005550002", "3", "301");
        user("buyer", "03215550002", "3", "302", "6");
        ad("farmer", "03005550002", "6", 411, 2, null);
        ad("farmer", "03005550002", "5", 412, 1, null);
        ad("buyer", "03215550002", "6", 413, 1, "3", "302");
        MainActivity main = AdsPath.buyerStartsAgain("03215550002");
        AdsListFragment list = AdsPath.openAds(main);
        AppHost.screenshot(main, "ads-buyer-list");
        List<String> shown = rows(list, R.id.tv_quantity_val);
        assertTrue(shown.toString(), shown.contains("411 KG") && !shown.contains("412 KG") && !shown.contains("413 KG"));
        assertTrue(rows(list, R.id.tv_price_val).contains("Rs 4110"));

        AdsPath.filter(main, list, R.id.dropdown02, "تمام اقسام");
        shown = rows(list, R.id.tv_quantity_val);
        assertTrue(shown.toString(), shown.indexOf("412 KG") >= 0 && shown.indexOf("412 KG") < shown.indexOf("411 KG"));
    }

    /** The list grows a page at a time as the user scrolls to its end, and stops at the last page. */
    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        user("buyer", "03215550003", "4", "401");
        user("farmer", "03005550003", "4", "402");
        for (int i = 0; i < 17; i++) {
            ad("buyer", "03215550003", "2", 600 + i, 1, "4", "403");
        }
        long total = AppHost.server().ads().stream().filter(a -> a.get("type").getAsString().equals("AD")
                && a.getAsJsonObject("district").get("id").getAsString().equals("4")).count();
        MainActivity main = AdsPath.farmerSignsIn("03005550003");
        AdsListFragment list = AdsPath.openAds(main);
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
        assertEquals(15, recycler.getAdapter().getItemCount());
        while (recycler.getAdapter().getItemCount() < total) {
            AdsPath.drag(list, 0.9f, 0.1f);
            AdsPath.settle(list);
        }
        assertEquals(total, recycler.getAdapter().getItemCount());
        AdsPath.drag(list, 0.3f, 0.6f);
        assertFalse("no page follows the last", AdsPath.drag(list, 0.9f, 0.1f));
        assertEquals(total, recycler.getAdapter().getItemCount());
    }

    /** Pulling the list down reloads it; without network the ads kept for the same filters show. */
    @Test
    public void pullToRefreshAndOfflineCache() throws Exception {
        user("buyer", "03215550004", "5", "502");
        user("farmer", "03005550004", "5", "501");
        ad("buyer", "03215550004", "4", 121, 2, "5", "502");
        MainActivity main = AdsPath.farmerSignsIn("03005550004");
        final AdsListFragment list = AdsPath.openAds(main);
        assertTrue(rows(list, R.id.tv_quantity_val).contains("121 KG"));
        ad("buyer", "03215550004", "4", 122, 1, "5", "502");
        AdsPath.pullToRefresh(list);
        AppHost.waitFor("the new ad", () -> rows(list, R.id.tv_quantity_val).contains("122 KG"));
        List<String> online = rows(list, R.id.tv_quantity_val);
        assertTrue(online.toString(), online.indexOf("122 KG") >= 0 && online.indexOf("122 KG") < online.indexOf("121 KG"));

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        AdsPath.pullToRefresh(list);
        AppHost.waitFor("the kept ads", () -> online.equals(rows(list, R.id.tv_quantity_val)));
        AdsPath.filter(main, list, R.id.dropdown01, "ملتان");
        AppHost.screenshot(main, "ads-offline-multan");
        assertTrue(list.getView().findViewById(R.id.tv_no_record).isShown());
        assertEquals(main.getString(R.string.no_ads_found), ((TextView) list.getView().findViewById(R.id.tv_no_record)).getText());
    }

    /** An empty result, a failing server (500) and a blocked user (403) each show their own panel. */
    @Test
    public void emptyErrorAndBlockedPanels() throws Exception {
        String farmer = user("farmer", "03005550005", "3", "301");
        MainActivity main = AdsPath.farmerSignsIn("03005550005");
        AdsListFragment list = AdsPath.openAds(main);
        AdsPath.filter(main, list, R.id.dropdown02, "کپاس");
        assertTrue(list.getView().findViewById(R.id.tv_no_record).isShown());

        AppHost.server().failNext("post/list", 500);
        AdsPath.filter(main, list, R.id.dropdown02, "تمام اقسام");
        AppHost.screenshot(main, "ads-error-500");
        View error = list.getView().findViewById(R.id.tv_error);
        assertTrue(error.isShown() && !list.getView().findViewById(R.id.tv_retry).isShown());
        assertEquals(main.getString(R.string.tv_retry_later), ((TextView) error).getText());
        list.getView().findViewById(R.id.tv_go_back).performClick();
        AppHost.waitFor("mandi rates", () -> main.getSupportFragmentManager().findFragmentByTag("mandi_rates") != null);

        AppHost.server().setBlocked(farmer, true);
        try {
            list = AdsPath.openAds(main);
            AppHost.screenshot(main, "ads-blocked-403");
            assertTrue(list.getView().findViewById(R.id.go_back).isShown());
            assertEquals("tel:9897", AdsPath.callAfterAsking(main, list.getView().findViewById(R.id.call_helpline)));

            list.getView().findViewById(R.id.go_back).performClick();
            AppHost.waitFor("the review request", () -> AppHost.server().reviewRequests().stream().anyMatch(r ->
                    r.get("user_id").getAsString().equals(farmer) && r.get("status").getAsString().equals("requested_for_review")));
            AppHost.waitFor("mandi rates", () -> main.getSupportFragmentManager().findFragmentByTag("mandi_rates") != null);
        } finally {
            AppHost.server().setBlocked(farmer, false);
        }
    }
}
