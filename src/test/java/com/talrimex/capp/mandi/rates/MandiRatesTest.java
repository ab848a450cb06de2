/*
 * Robolectric tests that walk a newly signed-in farmer through the mandi rates screens: the main
 * screen's commodity list, a commodity's pager of town rates, the district list and its district
 * filter. Each test sets up the server through AppHost (rates, a failing request, the network),
 * signs in through UserPaths, then follows each new screen with AppHost.next and polls with
 * AppHost.waitFor until the asynchronous loads have laid out their views. Tests that build
 * MainActivity themselves pass the commodity update date as an intent extra, so whether the list
 * comes from the cache depends on that date against the one kept in PrefsManager.
 */
package com.talrimex.capp.mandi.rates;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.CreateAdActivity;
import com.talrimex.capp.mandi.activities.DistrictCommodityActivity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/** Mandi rates: the main screen's commodity list, a commodity's rates by town and by district. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MandiRatesTest {

    // a new farmer, of Lahore (district 1) as the server's farmer defaults have it
    private static final String PHONE = "03450000014";

    @Test
    public void farmerReadsRatesByTownThenInAnotherDistrict() throws Exception {
        // Rates are set before sign-in so the first rates fetch already sees them; 3810 is what
        // the test later expects as the first town page's minimum.
        AppHost.server().setRate("101", "1", 3810, 4010);
        AppHost.server().setRate("201", "1", 3760, 3960);
        MainActivity main = UserPaths.farmerSignsIn(PHONE);
        RecyclerView commodities = commodityList(main);
        AppHost.screenshot(main, "rates-1-commodities");
        // The post-ads button is checked to open CreateAdActivity, and that screen is taken with
        // AppHost.next before the commodity tap, so the next AppHost.next(main) is the rate
        // detail.
        main.findViewById(R.id.btn_postAds).performClick();
        assertEquals(CreateAdActivity.class, AppHost.next(main).getClass());
        commodityNamed(commodities, "گندم").performClick();

        Activity detail = AppHost.next(main);
        ViewPager pager = detail.findViewById(R.id.vp_rates);
        // Two pager pages, one per town with rates for this commodity in the farmer's district;
        // the adapter is null until the rates arrive.
        AppHost.waitFor("the town rates", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        AppHost.screenshot(detail, "rates-2-towns");
        assertEquals("رائیونڈ", text(detail, R.id.tv_town));
        // shownPage is needed because ViewPager keeps neighbouring pages as children too; only the
        // visible page has its left edge at the pager's scroll offset.
        assertEquals("Rs. 3810", text(shownPage(pager), R.id.tv_min));
        // On the first page the back control is invisible and on the last page the next control
        // is, so the pair bounds the walk at both ends.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_back).getVisibility());
        detail.findViewById(R.id.ll_next).performClick();
        assertEquals("شالیمار", text(detail, R.id.tv_town));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_next).getVisibility());
        detail.findViewById(R.id.ll_back).performClick();
        assertEquals("رائیونڈ", text(detail, R.id.tv_town));

        detail.findViewById(R.id.tv_all_district_rates).performClick();
        Activity district = AppHost.next(detail);
        RecyclerView towns = district.findViewById(R.id.rv_district_rate);
        // Polls the number of laid-out child views, not the adapter count, so the rows are on
        // screen before the district name is read.
        AppHost.waitFor("the district's rates", () -> towns.getChildCount() == 3);
        assertEquals("لاہور", text(district, R.id.btn_district));
        district.findViewById(R.id.btn_district).performClick();
        Activity filter = AppHost.next(district);
        RecyclerView districts = filter.findViewById(R.id.rv_filter);
        // Child 1 of the five filter rows is the one tapped next, which the assertions below show
        // to be Faisalabad.
        AppHost.waitFor("the districts", () -> districts.getChildCount() == 5);
        AppHost.screenshot(filter, "rates-3-districts");
        districts.getChildAt(1).performClick();
        // The idle second lets the filter's click handling set its result before returnResult
        // hands it back to the district screen.
        AppHost.idle(1000);
        AppHost.returnResult(district, filter);
        // The same list view is reused; it reloads with the chosen district's rates and then holds
        // four children.
        AppHost.waitFor("Faisalabad's rates", () -> towns.getChildCount() == 4);
        AppHost.screenshot(district, "rates-4-faisalabad");
        assertEquals("فیصل آباد", text(district, R.id.btn_district));
        // Child 1 is the second laid-out row, whose maximum is the 3960 set at the top of the
        // test.
        assertEquals("جڑانوالہ", text(towns.getChildAt(1), R.id.tv_town));
        assertEquals("Rs. 3960", text(towns.getChildAt(1), R.id.tv_maximum));
    }

    /** Launches as Splash makes them: with the server's update date against the one stored. */
    @Test
    public void commodityListIsCachedUntilTheServerHasNewerRatesAndRetriedAfterAFailureOrAServerError() throws Exception {
        // The first sign-in fetches the list and stores its update date, read back here before the
        // network goes off.
        MainActivity first = UserPaths.farmerSignsIn(PHONE);
        commodityList(first);
        long stored = PrefsManager.getInstance(first).getLong("pref_commodity_updated_date", 0);
        AppHost.setNetwork(false);

        // With a date equal to the stored one the list is served from the cache, so all 8 items
        // show although the device is offline.
        MainActivity cached = launchMain(new Date(stored));
        RecyclerView list = commodityList(cached);
        assertEquals(8, list.getAdapter().getItemCount());

        // A date 60000 ms later counts as newer, so the app tries the server, fails offline and
        // shows the retry view inside the frame.
        MainActivity newer = launchMain(new Date(stored + 60000));
        View error = newer.findViewById(R.id.frame).findViewById(R.id.tv_retry);
        AppHost.waitFor("the error layout", () -> error.isShown());
        AppHost.setNetwork(true);
        error.performClick();
        assertEquals(8, commodityList(newer).getAdapter().getItemCount());
        // A successful retry stores the newer date, so the next launch with that date would use
        // the cache again.
        assertEquals(stored + 60000, PrefsManager.getInstance(first).getLong("pref_commodity_updated_date", 0));

        // failNext makes only the next call to this path answer 500; the later date forces that
        // call, and the retry then succeeds.
        AppHost.server().failNext("/api/v1/commodity/all", 500);
        MainActivity failed = launchMain(new Date(stored + 120000));
        View retry = failed.findViewById(R.id.frame).findViewById(R.id.tv_retry);
        AppHost.waitFor("the error layout after a server error", () -> retry.isShown());
        retry.performClick();
        assertEquals(8, commodityList(failed).getAdapter().getItemCount());
    }

    /**
     * A first open with nothing cached fetches the rates; a district without rates says so (cotton
     * has rates in Multan and Bahawalpur only).
     */
    @Test
    public void districtRatesAreFetchedWhenNothingIsCachedAndAnEmptyDistrictSaysSo() throws Exception {
        // Cotton has no rates in the farmer's own district, so the detail shows the no-rates view
        // instead of a pager.
        MainActivity main = UserPaths.farmerSignsIn(PHONE);
        commodityNamed(commodityList(main), "کپاس").performClick();
        Activity detail = AppHost.next(main);
        AppHost.waitFor("no rates in Lahore", () -> detail.findViewById(R.id.no_rates_found).isShown());

        // The detail's own commodity parcel is reused to open the district screen for Multan (id
        // "3") directly, without the detail's link.
        Category cotton = detail.getIntent().getParcelableExtra("commodity");
        Intent intent = new Intent(main, DistrictCommodityActivity.class).putExtra("commodity", cotton)
                .putExtra("district", new District("ملتان", "Multan", "3"));
        Activity district = Robolectric.buildActivity(DistrictCommodityActivity.class, intent).setup().get();
        RecyclerView towns = district.findViewById(R.id.rv_district_rate);
        AppHost.waitFor("Multan's cotton rates", () -> towns.getChildCount() == 3);

        district.findViewById(R.id.btn_district).performClick();
        Activity filter = AppHost.next(district);
        RecyclerView districts = filter.findViewById(R.id.rv_filter);
        AppHost.waitFor("the districts", () -> districts.getChildCount() == 5);
        // Child 4 of the filter rows is picked; per the wait below it is Sahiwal, a district with
        // no cotton rates.
        districts.getChildAt(4).performClick();
        AppHost.idle(1000);
        AppHost.returnResult(district, filter);
        AppHost.waitFor("no rates in Sahiwal", () -> district.findViewById(R.id.no_rates_found).isShown());
        // An empty district hides the list with GONE, not INVISIBLE, besides showing the no-rates
        // view.
        assertEquals(View.GONE, district.findViewById(R.id.rv_district_rate).getVisibility());
    }

    /**
     * The Date goes in as a Serializable extra, as the splash screen's launch supplies it.
     */
    private static MainActivity launchMain(Date commodityUpdatedDate) {
        return Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("commodity_updated_date", commodityUpdatedDate)).setup().get();
    }

    private static RecyclerView commodityList(MainActivity main) throws Exception {
        // More than one adapter item and more than one laid-out child are required because
        // commodityNamed starts its search at child 1.
        AppHost.waitFor("the commodities", () -> {
            RecyclerView list = main.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1;
        });
        return main.findViewById(R.id.recyclerView);
    }

    private static View commodityNamed(RecyclerView list, String name) {
        // Only laid-out children are searched, so a commodity scrolled out of view is not found
        // and the test fails.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_title))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no commodity " + name);
    }

    /**
     * Compares each child's left edge with the pager's horizontal scroll; with no match the test
     * fails rather than reading a hidden page.
     */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if it is not found.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
