/*
 * Robolectric tests of the ads list as a signed-in user reaches it from the drawer, covering which
 * ads show and in what order, filtering, paging, pull to refresh with the offline cache, and the
 * empty, error and blocked panels. Each test seeds the test server through AdsPath.user, ad and
 * post, signs in, and opens the list. Rows are read through AdsPath.rows, which binds every
 * adapter position. kg and shows read the quantity column, so the tests recognize ads by their
 * quantities.
 */
package com.talrimex.capp.mandi.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.fragments.AdsListFragment;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.talrimex.capp.mandi.ads.AdsPath.ad;
import static com.talrimex.capp.mandi.ads.AdsPath.filter;
import static com.talrimex.capp.mandi.ads.AdsPath.post;
import static com.talrimex.capp.mandi.ads.AdsPath.rows;
import static com.talrimex.capp.mandi.ads.AdsPath.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Browsing others' ads, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsListTest {

    private static List<String> kg(AdsListFragment list) {
        return rows(list, R.id.tv_quantity_val);
    }

    /** The list shows these quantities (in kg), in this order. */
    private static void shows(AdsListFragment list, int... quantities) {
        List<String> shown = kg(list);
        for (int i = 0; i < quantities.length; i++) {
            // indexOf finds the first row with this quantity, and each quantity must come after
            // the previous one. Other rows may sit between them, so only the relative order is
            // checked: for 977, 902, 301 a list reading 977, 54, 902, 301 passes.
            int at = shown.indexOf(quantities[i] + " KG");
            assertTrue(shown.toString(), at >= 0 && (i == 0 || at > shown.indexOf(quantities[i - 1] + " KG")));
        }
    }

    /** A farmer sees buyers' ads of his district, newest first, then filters by crop, order and district. */
    @Test
    public void farmerBrowsesBuyersAdsAndFilters() throws Exception {
        user("buyer", "03215550001", "1", "101");
        user("farmer", "03005550009", "1", "102");
        // The ads are posted in the order 301, 902, 977. The one in town 501 belongs to another
        // district, and 503 is a farmer's post, so neither should show.
        ad("03215550001", "7", 301, "101", "102");
        ad("03215550001", "8", 902, "103");
        ad("03215550001", "7", 977, "101");
        ad("03215550001", "9", 54, "501");
        post("03005550009", "7", 503);
        MainActivity main = UserPaths.farmerSignsIn("03005550001");
        AdsListFragment list = AdsPath.openAds(main);
        AppHost.screenshot(main, "ads-farmer-list");
        // Newest comes first, so the posting order appears reversed.
        shows(list, 977, 902, 301);
        assertFalse("a farmer's post or another district's ad", kg(list).contains("503 KG") || kg(list).contains("54 KG"));
        assertTrue(rows(list, R.id.tv_buyer_town).contains("رائیونڈ، شالیمار"));

        filter(main, list, R.id.dropdown02, "ٹماٹر");
        // After filtering by crop, every title must be the chosen crop, leaving only the two
        // crop-7 ads, still newest first.
        assertTrue(rows(list, R.id.tv_title).stream().allMatch("ٹماٹر"::equals));
        shows(list, 977, 301);
        // Ascending quantity order flips them to 301 before 977.
        filter(main, list, R.id.dropdown03, main.getString(R.string.quantity_asc));
        shows(list, 301, 977);
        filter(main, list, R.id.dropdown02, "تمام اقسام");
        // With the crop filter cleared and another district chosen, the button shows that
        // district, 54 appears, and 301 from the first district is gone.
        filter(main, list, R.id.dropdown01, "ساہیوال");
        AppHost.screenshot(main, "ads-farmer-sahiwal");
        assertEquals("ساہیوال", ((TextView) list.getView().findViewById(R.id.dropdown01)).getText().toString());
        assertTrue(kg(list).contains("54 KG") && !kg(list).contains("301 KG"));
    }

    /** The list grows a page at a time as the user scrolls to its end, stops at the last page, and reloads from the first. */
    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        user("buyer", "03215550003", "4", "401");
        user("farmer", "03005550003", "4", "402");
        // Seventeen ads are posted, more than the 15 rows the first page is asserted to hold.
        for (int i = 0; i < 17; i++) {
            ad("03215550003", "2", 600 + i, "403");
        }
        // The total is counted from the server rather than assumed to be seventeen.
        long total = AppHost.server().ads().stream().filter(a -> a.get("type").getAsString().equals("AD")
                && a.getAsJsonObject("district").get("id").getAsString().equals("4")).count();
        MainActivity main = UserPaths.farmerSignsIn("03005550003");
        AdsListFragment list = AdsPath.openAds(main);
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
        assertEquals(15, recycler.getAdapter().getItemCount());
        // Each upward drag near the bottom should load the next page. The loop ends once the
        // adapter holds every ad.
        while (recycler.getAdapter().getItemCount() < total) {
            AdsPath.drag(list, 0.9f, 0.1f);
            AdsPath.settle(list);
        }
        AdsPath.drag(list, 0.3f, 0.6f);
        // drag reports whether the next-page spinner showed at any point during the gesture or the
        // frames after it. Past the last page it must not.
        assertFalse("no page follows the last", AdsPath.drag(list, 0.9f, 0.1f));
        assertEquals(total, recycler.getAdapter().getItemCount());
        AdsPath.openAd(main, list, "600 KG").onBackPressed();
        AppHost.waitFor("the list again from its first page", () -> kg(list).size() == 15);
        // Coming back from an ad reloads the list from page one, so there are 15 rows with the
        // newest first, 616 (600 + 16).
        assertEquals("616 KG", kg(list).get(0));
    }

    /** Pulling the list down reloads it; without network the ads kept for the same filters show. */
    @Test
    public void pullToRefreshAndOfflineCache() throws Exception {
        user("buyer", "03215550004", "5", "502");
        user("farmer", "03005550004", "5", "501");
        ad("03215550004", "4", 121, "502");
        MainActivity main = UserPaths.farmerSignsIn("03005550004");
        AdsListFragment list = AdsPath.openAds(main);
        shows(list, 121);
        ad("03215550004", "4", 122, "502");
        // The new ad appears only after the pull, and as the newest it comes first.
        AdsPath.pullToRefresh(list);
        AppHost.waitFor("the new ad", () -> kg(list).contains("122 KG"));
        shows(list, 122, 121);
        // rows builds a new list on each call, so this snapshot does not change with later reads.
        List<String> online = kg(list);

        AppHost.setNetwork(false);
        AdsPath.pullToRefresh(list);
        // Offline, the refresh must end with exactly the rows seen online, taken from the kept
        // copy.
        AppHost.waitFor("the kept ads", () -> online.equals(kg(list)));
        filter(main, list, R.id.dropdown01, "ملتان");
        TextView none = list.getView().findViewById(R.id.tv_no_record);
        // A district with nothing kept shows the no-ads text rather than an error.
        AppHost.waitFor("no kept ads there", none::isShown);
        assertEquals(main.getString(R.string.no_ads_found), none.getText());
    }

    /** An empty result, a failing server (500) and a blocked user (403) each show their own panel. */
    @Test
    public void emptyErrorAndBlockedPanels() throws Exception {
        String farmer = user("farmer", "03005550005", "3", "301");
        MainActivity main = UserPaths.farmerSignsIn("03005550005");
        AdsListFragment list = AdsPath.openAds(main);
        filter(main, list, R.id.dropdown02, "کپاس");
        assertTrue(list.getView().findViewById(R.id.tv_no_record).isShown());

        AppHost.server().failNext("/api/v1/post/list", 500);
        filter(main, list, R.id.dropdown02, "تمام اقسام");
        AppHost.screenshot(main, "ads-error-500");
        TextView error = list.getView().findViewById(R.id.tv_error);
        // A 500 shows the retry-later text with the retry button hidden. Go back then leads to the
        // fragment tagged mandi_rates.
        assertTrue(error.isShown() && !list.getView().findViewById(R.id.tv_retry).isShown());
        assertEquals(main.getString(R.string.tv_retry_later), error.getText());
        list.getView().findViewById(R.id.tv_go_back).performClick();
        AppHost.waitFor("mandi rates", () -> main.getSupportFragmentManager().findFragmentByTag("mandi_rates") != null);

        // The finally block unblocks the farmer even when an assertion fails.
        AppHost.server().setBlocked(farmer, true);
        try {
            View blocked = AdsPath.openAds(main).getView();
            AppHost.screenshot(main, "ads-blocked-403");
            assertEquals("tel:9897", AdsPath.callAfterAsking(main, blocked.findViewById(R.id.call_helpline)));
            blocked.findViewById(R.id.go_back).performClick();
            // Go back on the blocked panel must file a review request for this farmer with status
            // requested_for_review before returning to mandi rates.
            AppHost.waitFor("the review request", () -> AppHost.server().reviewRequests().stream().anyMatch(r ->
                    r.get("user_id").getAsString().equals(farmer) && r.get("status").getAsString().equals("requested_for_review")));
            AppHost.waitFor("mandi rates", () -> main.getSupportFragmentManager().findFragmentByTag("mandi_rates") != null);
        } finally {
            AppHost.server().setBlocked(farmer, false);
        }
    }
}
