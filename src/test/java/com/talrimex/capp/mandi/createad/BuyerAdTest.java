/*
 * Robolectric tests in which a buyer signs in afresh, opens the ad creation screen, picks a
 * category, fills in the text and amount, and chooses a district and its towns through a dialog.
 * The summary activity is checked, and its result is handed back to the creation screen and then
 * to the main screen, after which the ad is looked up on the fake server. The second test checks
 * that a district without a town is refused, and that the summary's location icon lets the buyer
 * change the district before posting.
 */
package com.talrimex.capp.mandi.createad;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;
import com.talrimex.capp.mandi.model.CreateAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.talrimex.capp.mandi.createad.FarmerAdTest.picturesShown;
import static com.talrimex.capp.mandi.createad.FarmerAdTest.postAd;
import static com.talrimex.capp.mandi.createad.FarmerAdTest.serverAd;
import static com.talrimex.capp.mandi.createad.FarmerAdTest.shows;
import static com.talrimex.capp.mandi.host.UserPaths.on;
import static com.talrimex.capp.mandi.host.UserPaths.row;
import static com.talrimex.capp.mandi.host.UserPaths.tap;
import static com.talrimex.capp.mandi.host.UserPaths.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A buyer creates and posts an ad, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BuyerAdTest {

    /** The buyer's profile, of Faisalabad (district 2), Jaranwala (town 201). */
    private static final JsonObject ASAD = UserPaths.json("first_name_en", "Asad", "first_name_ur", "اسد", "district_id", "2", "town_id", "201");

    /** The district at this row, then these towns of it ticked in the dialog and confirmed. */
    static void pickTowns(Activity create, int district, int... towns) throws Exception {
        // Tapping a district row opens the towns dialog, read back through ShadowDialog as the
        // latest dialog; the given town rows are then tapped and confirm is pressed.
        tap(row(on(create, R.id.recycler_view), district));
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int town : towns) {
            row(dialog.findViewById(R.id.recycler_view), town).performClick();
        }
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void buyerPostsAd() throws Exception {
        // The profile holds district 2 and town 201.
        Activity main = UserPaths.buyerStartsAgain("03001110018", ASAD);
        Activity create = postAd(main);
        tap(row(on(create, R.id.recyclerView), 2));
        tap(on(create, R.id.btn_ok));
        type(create, R.id.et_ad_quantity, "Need basmati rice");
        type(create, R.id.et_ad_amount, "300");
        AppHost.screenshot(create, "buyerad-1-districts");
        // District row 2 with town rows 1 and 2 ends up on the server as district 2 with towns
        // [201, 202].
        pickTowns(create, 2, 1, 2);
        tap(on(create, R.id.btn_ok));
        Activity summary = AppHost.next(create);
        picturesShown(summary);
        AppHost.screenshot(summary, "buyerad-2-summary");
        for (String text : new String[]{"چاول", "Need basmati rice", "300 KG", "جڑانوالہ، سمندری", "اسد"}) {
            // The text is the assertion message, so a failure names the missing text.
            assertTrue(text, shows(summary.getWindow().getDecorView(), text));
        }
        // The summary shows a single picture.
        assertEquals(1, ((ViewPager) summary.findViewById(R.id.viewPager)).getAdapter().getCount());
        tap(summary.findViewById(R.id.btn_ok));
        // The summary's result reaches the creation screen, whose result intent must carry a
        // CreateAdRequest listing one image, the category's picture.
        AppHost.returnResult(create, summary);
        assertEquals("[https://mandiapi.app-portal.example/media/category/2.png]", ((CreateAdRequest) shadowOf(create)
                .getResultIntent().getParcelableExtra("ad_details")).getCreateAdImageDisplayList().toString());
        // The creation screen's result reaches the main screen, and after that the ad must be on
        // the server, found by phone and text.
        AppHost.returnResult(main, create);
        JsonObject ad = serverAd("03001110018", "Need basmati rice");
        // Expected: type AD, category 2, quantity 300, district 2 and towns [201, 202].
        assertEquals("AD 2 300 2 [201, 202]", String.join(" ", ad.get("type").getAsString(), ad.get("category_id").getAsString(),
                ad.get("quantity").getAsString(), ad.getAsJsonObject("district").get("id").getAsString(), towns(ad)));
        AppHost.waitFor("the buyer's own list", () -> shows(main.getWindow().getDecorView(), "300 KG"));
        AppHost.screenshot(main, "buyerad-3-my-ads");
    }

    static String towns(JsonObject ad) {
        List<String> ids = new ArrayList<>();
        // Town ids are kept in the server's order, so toString gives, for example, "[201, 202]".
        ad.getAsJsonArray("towns").forEach(t -> ids.add(t.getAsJsonObject().get("id").getAsString()));
        return ids.toString();
    }

    /** A district needs a town; the summary's location icon reopens the district step. */
    @Test
    public void districtNeedsTownsAndEditsFromSummary() throws Exception {
        Activity main = UserPaths.buyerStartsAgain("03001110028", ASAD);
        Activity create = postAd(main);
        tap(row(on(create, R.id.recyclerView), 1));
        tap(on(create, R.id.btn_ok));
        type(create, R.id.et_ad_quantity, "Wheat wanted");
        type(create, R.id.et_ad_amount, "40");
        // Submitting without a district gives the district and town toast.
        tap(on(create, R.id.btn_ok));
        assertEquals("Please select your district and town.", ShadowToast.getTextOfLatestToast());
        // Confirming a district with no towns leaves the dialog open, and its back button closes
        // it.
        pickTowns(create, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        pickTowns(create, 1, 1);
        tap(on(create, R.id.btn_ok));
        Activity summary = AppHost.next(create);
        tap(summary.findViewById(R.id.iv_edit_location));
        Activity edit = AppHost.next(summary);
        // In the edit step, choosing a district again without towns is refused with the same
        // toast.
        tap(row(on(edit, R.id.recycler_view), 1));
        tap(on(edit, R.id.btn_ok));
        assertEquals("Please select your district and town.", ShadowToast.getTextOfLatestToast());
        // District row 3 with town row 1, which the server later records as district 3 with town
        // 301.
        pickTowns(edit, 3, 1);
        tap(on(edit, R.id.btn_ok));
        // Results pass back from edit to summary and from summary to the creation screen.
        AppHost.returnResult(summary, edit);
        tap(summary.findViewById(R.id.btn_ok));
        AppHost.returnResult(create, summary);
        JsonObject ad = serverAd("03001110028", "Wheat wanted");
        // The edited location replaces the first choice.
        assertEquals("3 [301]", ad.getAsJsonObject("district").get("id").getAsString() + " " + towns(ad));
    }
}
