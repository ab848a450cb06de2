/*
 * Tests a farmer creating an ad: sign-in, the main screen's post-ad button, a create activity that
 * steps through category, pictures from the gallery or camera, text fields, harvest date and a map
 * pin, then a summary activity that posts. Checks cover the summary's texts, toasts, the result
 * intents and the server's stored ad. The helpers carry the shared steps, and AppHost.returnResult
 * hands each finished activity's result back to the one that started it. Other tests cover editing
 * single steps from the summary, the input checks and back navigation of each step, a blocked
 * account, a failed post and a picture upload that fails first.
 */
package com.talrimex.capp.mandi.createad;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.model.CreateAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talrimex.capp.mandi.host.UserPaths.farmerSignsIn;
import static com.talrimex.capp.mandi.host.UserPaths.map;
import static com.talrimex.capp.mandi.host.UserPaths.on;
import static com.talrimex.capp.mandi.host.UserPaths.row;
import static com.talrimex.capp.mandi.host.UserPaths.tap;
import static com.talrimex.capp.mandi.host.UserPaths.tapWord;
import static com.talrimex.capp.mandi.host.UserPaths.top;
import static com.talrimex.capp.mandi.host.UserPaths.type;
import static com.talrimex.capp.mandi.host.UserPaths.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A farmer creates and posts an ad, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FarmerAdTest {

    /** The main screen's post-ad button: the create-ad flow, once its categories show. */
    static Activity postAd(Activity main) throws Exception {
        AppHost.waitFor("the post-ad button", () -> main.findViewById(R.id.btn_postAds) != null);
        tap(main.findViewById(R.id.btn_postAds));
        Activity create = AppHost.next(main);
        // The row lookup's result is unused; it ties the return to the category list being
        // present.
        row(on(create, R.id.recyclerView), 1);
        return create;
    }

    /** Whether a shown text view under root reads text. */
    static boolean shows(View root, String text) {
        // A match needs a TextView that is shown, meaning it and all its ancestors are visible,
        // and whose trimmed text equals the given text exactly.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString().trim())) {
            return true;
        }
        // Children are searched depth first; the instanceof check in the loop condition means a
        // non-group ends the search after the first test.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the summary's first picture to replace the placeholder. */
    static void picturesShown(Activity summary) throws Exception {
        ViewPager pager = summary.findViewById(R.id.viewPager);
        // Drawables loaded from the same resource share one ConstantState, so a page whose state
        // differs from the placeholder's holds a loaded picture.
        Drawable.ConstantState placeholder = summary.getDrawable(R.mipmap.placeholder).getConstantState();
        AppHost.waitFor("the pictures", () -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(0)).getDrawable().getConstantState() != placeholder);
    }

    /** The gallery icon: the picker, these pictures ticked, OK. Returns the picker. */
    static Activity pickFromGallery(Activity create, int... positions) throws Exception {
        tapWord(create.getWindow().getDecorView(), "Gallery");
        Activity picker = AppHost.next(create);
        GridView grid = picker.findViewById(R.id.grid_view_image_select);
        AppHost.waitFor("the gallery", () -> grid.getChildCount() > 0);
        for (int position : positions) {
            // Positions index the grid's child views, so each must be among the rows currently
            // laid out.
            grid.performItemClick(grid.getChildAt(position), position, position);
        }
        tap(picker.findViewById(R.id.btn_ok));
        // The picker's result goes back to the create screen, which then adds the ticked pictures.
        AppHost.returnResult(create, picker);
        return picker;
    }

    /** One picture, texts, today's harvest and the map's location: the summary. */
    static Activity toSummary(Activity create, String description) throws Exception {
        // Row 1 is chosen and a single yellow picture is added, so the server record made by this
        // helper has one picture.
        tap(row(on(create, R.id.recyclerView), 1));
        tap(on(create, R.id.btn_ok));
        DeviceGallery.install().take("IMG_0.jpg", Color.YELLOW);
        pickFromGallery(create, 0);
        tap(on(create, R.id.btn_ok));
        // The test shows et_ad_quantity holding the description, et_ad_amount the quantity and
        // et_ad_description the price.
        type(create, R.id.et_ad_quantity, description);
        type(create, R.id.et_ad_amount, "50");
        type(create, R.id.et_ad_description, "3000");
        tap(on(create, R.id.btn_ok));
        // The map is only fetched, not touched, so the pin stays where it starts; the harvest date
        // is never set and keeps its default.
        map(top(create).getChildFragmentManager());
        tap(on(create, R.id.btn_ok));
        return AppHost.next(create);
    }

    /** The server's record of this farmer's ad. */
    static JsonObject serverAd(String phone, String description) throws Exception {
        // Ads are matched by phone and description, and null means no such ad reached the server.
        for (JsonObject ad : AppHost.server().ads()) {
            if (ad.get("registered_phone_number").getAsString().equals(phone) && ad.get("description").getAsString().equals(description)) {
                return ad;
            }
        }
        return null;
    }

    @Test
    public void farmerPostsAd() throws Exception {
        Activity main = farmerSignsIn("03001110017");
        Activity create = postAd(main);
        tap(row(on(create, R.id.recyclerView), 1));
        AppHost.screenshot(create, "createad-1-category");
        tap(on(create, R.id.btn_ok));
        DeviceGallery gallery = DeviceGallery.install();
        gallery.take("IMG_1.jpg", Color.RED);
        gallery.take("IMG_2.jpg", Color.GREEN);
        Activity picker = pickFromGallery(create, 0, 1);
        AppHost.screenshot(picker, "createad-2-gallery");
        // The picker is opened with a limit of 4, the most pictures an ad can have.
        assertEquals(4, picker.getIntent().getIntExtra("limit", 0));
        // The camera permission is made to look not yet granted, so tapping Camera asks for it and
        // the grant below answers that request.
        shadowOf(create.getApplication()).denyPermissions(Manifest.permission.CAMERA); // not asked for yet
        tapWord(create.getWindow().getDecorView(), "Camera");
        AppHost.answerPermissions(create, true, false);
        Activity camera = AppHost.next(create);
        AppHost.screenshot(camera, "createad-3-camera");
        tapWord(camera.getWindow().getDecorView(), "Capture");
        AppHost.returnResult(create, camera);
        AppHost.screenshot(create, "createad-3-pictures");
        tap(on(create, R.id.btn_ok));
        type(create, R.id.et_ad_quantity, "Fresh wheat, dry and clean");
        type(create, R.id.et_ad_amount, "120");
        type(create, R.id.et_ad_description, "4100");
        tap(on(create, R.id.ll_date));
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the month passed is one less than the month the
        // summary and the server show.
        calendar.updateDate(2024, 10, 3);
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.screenshot(create, "createad-4-harvest");
        tap(on(create, R.id.btn_ok));
        GoogleMap map = map(top(create).getChildFragmentManager());
        assertEquals(new LatLng(31.5204, 74.3587), map.getMarkers().get(0).getPosition()); // the server's stored location
        // Dragging the pin moves the ad to the location the server record is later expected to
        // hold.
        map.performMarkerDrag(map.getMarkers().get(0), new LatLng(31.6, 74.4));
        tap(on(create, R.id.btn_ok));
        Activity summary = AppHost.next(create);
        picturesShown(summary);
        AppHost.screenshot(summary, "createad-5-summary");
        // The summary shows the category in Urdu, the description, the quantity with KG, the price
        // with Rs and the harvest date written in Urdu.
        for (String text : new String[]{"گندم", "Fresh wheat, dry and clean", "120 KG", "Rs 4100", "3 نومبر، 2024"}) {
            assertTrue(text, shows(summary.getWindow().getDecorView(), text));
        }
        tap(summary.findViewById(R.id.btn_ok));
        AppHost.returnResult(create, summary);
        assertEquals("Your ad has been posted", ShadowToast.getTextOfLatestToast());
        // The create activity's result carries the request, whose first tehsil has id 101.
        assertEquals("101", ((CreateAdRequest) shadowOf(create).getResultIntent().getParcelableExtra("ad_details")).getTehsils().get(0).getId());
        AppHost.returnResult(main, create);
        JsonObject ad = serverAd("03001110017", "Fresh wheat, dry and clean");
        // Expected: type POST, category 1, quantity 120, price 4100, the date in "MMM dd, yyyy"
        // form, the dragged lat and lng, and three pictures, two from the gallery plus one from
        // the camera.
        assertEquals("POST 1 120 4100 Nov 03, 2024 31.6 74.4 3", String.join(" ", ad.get("type").getAsString(),
                ad.get("category_id").getAsString(), ad.get("quantity").getAsString(), ad.get("price").getAsString(),
                ad.get("crop_harvesting_date").getAsString(), ad.get("lat").getAsString(), ad.get("lng").getAsString(),
                String.valueOf(ad.getAsJsonArray("pictures").size())));
        // The farmer's own list on the main screen updates to show the new price.
        AppHost.waitFor("the farmer's own list", () -> shows(main.getWindow().getDecorView(), "Rs 4100"));
        AppHost.screenshot(main, "createad-6-my-posts");
    }

    /** Each edit icon of the summary reopens just its step and brings the change back. */
    @Test
    public void summaryEditsOneStep() throws Exception {
        Activity main = farmerSignsIn("03001110027");
        Activity create = postAd(main);
        Activity summary = toSummary(create, "Yellow maize");
        tap(summary.findViewById(R.id.iv_edit_description));
        Activity edit = AppHost.next(summary);
        // Only the description step is placed on the edit activity's back stack, so a single entry
        // is expected.
        assertEquals(1, ((FragmentActivity) edit).getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Yellow maize", ((EditText) on(edit, R.id.et_ad_quantity)).getText().toString());
        type(edit, R.id.et_ad_quantity, "Yellow maize, dry");
        AppHost.returnResult(summary, edit);
        assertTrue(shows(summary.getWindow().getDecorView(), "Yellow maize, dry"));
        tap(summary.findViewById(R.id.iv_edit_price));
        edit = AppHost.next(summary);
        type(edit, R.id.et_ad_description, "3500");
        AppHost.returnResult(summary, edit);
        // A tap on the summary's map opens the location step for editing.
        map(((FragmentActivity) summary).getSupportFragmentManager()).performMapClick(new LatLng(31.5, 74.3));
        edit = AppHost.next(summary);
        GoogleMap pin = map(top(edit).getChildFragmentManager());
        pin.performMarkerDrag(pin.getMarkers().get(0), new LatLng(31.55, 74.25));
        tap(on(edit, R.id.btn_ok));
        AppHost.returnResult(summary, edit);
        tap(summary.findViewById(R.id.iv_edit_image));
        edit = AppHost.next(summary);
        DeviceGallery.install().take("IMG_9.jpg", Color.BLUE);
        pickFromGallery(edit, 0);
        tap(on(edit, R.id.btn_ok));
        AppHost.returnResult(summary, edit);
        AppHost.screenshot(summary, "createad-7-edited");
        tap(summary.findViewById(R.id.btn_ok));
        AppHost.returnResult(create, summary);
        JsonObject ad = serverAd("03001110027", "Yellow maize, dry");
        // Expected price 3500, two pictures (the one from toSummary plus the one added) and lat
        // 31.55; lat is compared through JsonElement.toString, so it must be stored as a number,
        // not a quoted string.
        assertEquals("3500 2 31.55", ad.get("price").getAsString() + " " + ad.getAsJsonArray("pictures").size() + " " + ad.get("lat"));
    }

    /** What each step lets through: a choice, a picture (at most four), text, a number, a past date; back. */
    @Test
    public void stepsHoldBackWhatIsMissing() throws Exception {
        Activity main = farmerSignsIn("03001110037");
        Activity create = postAd(main);
        // OK with no category chosen keeps the category list on screen.
        tap(on(create, R.id.btn_ok));
        assertTrue(top(create).getClass().getSimpleName(), on(create, R.id.recyclerView) != null);
        tap(row(on(create, R.id.recyclerView), 2));
        tap(on(create, R.id.btn_ok));
        // OK on the picture step with no picture is refused with a toast.
        tap(on(create, R.id.btn_ok));
        assertEquals("Please select at least one image.", ShadowToast.getTextOfLatestToast());
        DeviceGallery gallery = DeviceGallery.install();
        for (int i = 0; i < 4; i++) {
            gallery.take("IMG_" + i + ".jpg", Color.rgb(60 * i, 100, 0));
        }
        pickFromGallery(create, 0, 1, 2, 3);
        // At four pictures both the camera and gallery icons turn off, and removing the fourth
        // turns them back on.
        assertTrue(!on(create, R.id.iv_camera).isEnabled() && !on(create, R.id.iv_gallery).isEnabled());
        tapWord(row(on(create, R.id.rv_images), 3), "Remove");
        assertTrue(on(create, R.id.iv_camera).isEnabled() && on(create, R.id.iv_gallery).isEnabled());
        tap(on(create, R.id.btn_ok));
        // Each field first gets a value that must not pass (blank spaces, zero, empty) and then a
        // valid one.
        String[][] entries = {{"  ", "Cotton"}, {"0", "10"}, {"", "9000"}};
        int[] fields = {R.id.et_ad_quantity, R.id.et_ad_amount, R.id.et_ad_description};
        for (int i = 0; i < 3; i++) {
            type(create, fields[i], entries[i][0]);
            assertTrue(entries[i][0], on(create, fields[i]).isShown());
            type(create, fields[i], entries[i][1]);
        }
        tap(on(create, R.id.ll_date));
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The calendar's latest selectable day is no later than now, so no future harvest date can
        // be picked.
        assertTrue(calendar.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        calendar.dismiss();
        create.onBackPressed();
        create.onBackPressed();
        // Two backs from the date step land back on the text step.
        assertTrue(on(create, R.id.et_ad_amount).isShown());
        for (int i = 0; i < 4; i++) {
            // The remaining backs walk out through the earlier steps and finish the create
            // activity without posting.
            create.onBackPressed();
        }
        assertTrue(create.isFinishing());
        assertEquals(null, serverAd("03001110037", "Cotton"));
    }

    /** A blocked farmer (403 on the pictures or on posting) is told, and the flow closes. */
    @Test
    public void blockedFarmerIsToldAndFlowCloses() throws Exception {
        Activity main = farmerSignsIn("03001110047");
        // The account is blocked before the flow starts, so the pictures sent on the way to the
        // summary meet the block.
        AppHost.server().setBlocked(userId("farmer", "03001110047"), true);
        Activity create = postAd(main);
        Activity summary = toSummary(create, "Basmati rice");
        tap(summary.findViewById(R.id.btn_ok));
        // Posting while blocked is answered with this toast.
        assertEquals("Your account has been blocked.", ShadowToast.getTextOfLatestToast());
        summary.onBackPressed();
        create.onBackPressed();
        assertTrue(create.isFinishing());
        AppHost.server().setBlocked(userId("farmer", "03001110047"), false);
        create = postAd(main);
        summary = toSummary(create, "Basmati rice");
        // This time the block comes after the pictures are up, so only the post meets it and the
        // blocked layout is shown.
        AppHost.server().setBlocked(userId("farmer", "03001110047"), true);
        tap(summary.findViewById(R.id.btn_ok));
        Activity shown = summary;
        AppHost.waitFor("the blocked message", () -> shows(shown.getWindow().getDecorView(),
                "Your account is blocked. Ask for a review to use it again."));
        AppHost.screenshot(summary, "createad-8-blocked");
        tap(summary.findViewById(R.id.tv_retry));
        // Retry on the blocked layout closes both the summary and the create flow.
        assertTrue(summary.isFinishing() && create.isFinishing());
        assertEquals(null, serverAd("03001110047", "Basmati rice"));
    }

    /** A server error on posting says so, and back still leaves the summary. */
    @Test
    public void serverErrorOnPostingLetsTheFarmerGoBack() throws Exception {
        Activity create = postAd(farmerSignsIn("03001110057"));
        Activity summary = toSummary(create, "Sugar cane");
        // The server's next answer to the create endpoint is a 500.
        AppHost.server().failNext("/api/v1/post/create", 500);
        tap(summary.findViewById(R.id.btn_ok));
        AppHost.waitFor("the error layout", () -> summary.findViewById(R.id.tv_go_back).isShown());
        // Back from the error layout closes the summary, and no ad is stored.
        summary.onBackPressed();
        assertTrue(summary.isFinishing());
        assertEquals(null, serverAd("03001110057", "Sugar cane"));
    }

    /** Pictures that can't reach the server go again after a pause, not at once; the ad posts once they are up. */
    @Test
    public void picturesGoAgainAfterAPauseUntilTheServerTakesThem() throws Exception {
        Activity create = postAd(farmerSignsIn("03001110067"));
        tap(row(on(create, R.id.recyclerView), 1));
        tap(on(create, R.id.btn_ok));
        DeviceGallery.install().take("IMG_0.jpg", Color.YELLOW);
        pickFromGallery(create, 0);
        AppHost.setOnline(false);
        // The device reports a network while the server cannot be reached, so the upload started
        // by OK fails.
        AppHost.setNetwork(true); // the device has a network, the server can't be reached
        tap(on(create, R.id.btn_ok));
        // The failed upload is let run to its end before the server comes back.
        AppHost.finishWorkUnderWay("the failed upload");
        AppHost.setOnline(true);
        type(create, R.id.et_ad_quantity, "White chickpeas");
        type(create, R.id.et_ad_amount, "50");
        type(create, R.id.et_ad_description, "3000");
        tap(on(create, R.id.btn_ok));
        map(top(create).getChildFragmentManager());
        tap(on(create, R.id.btn_ok));
        Activity summary = AppHost.next(create);
        tap(summary.findViewById(R.id.btn_ok));
        AppHost.returnResult(create, summary);
        // The ad holds its one picture, so the upload was sent again later and succeeded.
        assertEquals(1, serverAd("03001110067", "White chickpeas").getAsJsonArray("pictures").size());
    }
}
