/*
 * Robolectric tests that drive the app from launch as a buyer and check that buyer's preferred
 * categories. signIn seeds an existing buyer on the fake server and verifies the phone to reach
 * MainActivity, and open taps a drawer item and waits for the tagged fragment's view. The first
 * test swaps one category and checks the server, the stored account data, the in-memory session,
 * the push tag and the filtered posts list. The second test checks that an empty choice is
 * refused, that a failed list load shows an error panel, and that a blocked buyer's change is
 * refused and leads to a review request.
 */
package com.talrimex.capp.mandi.buyer;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;
import com.talrimex.capp.mandi.navigation.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.talrimex.capp.mandi.buyer.BuyerSignUpTest.accountData;
import static com.talrimex.capp.mandi.buyer.BuyerSignUpTest.chooseBuyer;
import static com.talrimex.capp.mandi.buyer.BuyerSignUpTest.enterCode;
import static com.talrimex.capp.mandi.buyer.BuyerSignUpTest.enterPhone;
import static com.talrimex.capp.mandi.host.UserPaths.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A buyer's preferred categories, from the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreferredCategoriesTest {

    /** A buyer who signed up earlier verifies the phone again and comes to the main screen. */
    static MainActivity signIn(String phone, String... preferred) throws Exception {
        AppHost.device(true);
        // The varargs become the profile's preferred_category array, so signIn(phone, "1", "2")
        // seeds ["1","2"], and no extra arguments seed an empty array.
        JsonObject profile = UserPaths.json("first_name_en", "Imran", "first_name_ur", "عمران", "district_id", "2", "town_id", "202");
        profile.add("preferred_category", new Gson().toJsonTree(preferred));
        // The account exists on the fake server before the app starts, so the phone verification
        // below signs in rather than signs up.
        AppHost.server().signIn("buyer", phone, profile);
        Activity verify = chooseBuyer(AppHost.next(launch()));
        enterPhone(verify, phone);
        // The code is the one the fake server recorded as sent to this phone.
        enterCode(verify, AppHost.server().smsCodeFor(phone));
        // The cast holds only if the screen after verification is MainActivity; any other screen
        // throws ClassCastException here.
        return (MainActivity) AppHost.next(verify);
    }

    /** Drawer, then the menu item. */
    static Fragment open(final MainActivity main, int item, final String tag) throws Exception {
        UserPaths.tapMenu(main, item);
        // Waits for the fragment to be attached and for its view to be inflated, because callers
        // use getView() on the returned fragment at once.
        AppHost.waitFor(tag, () -> fragment(main, tag) != null && fragment(main, tag).getView() != null);
        return fragment(main, tag);
    }

    static Fragment fragment(Activity activity, String tag) {
        // Returns null when no fragment has this tag; an activity that is not a FragmentActivity
        // throws ClassCastException.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Gives null while the row at that adapter position is not laid out, so callers poll for
        // it before clicking.
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void buyerChangesPreferredCategories() throws Exception {
        final MainActivity main = signIn("03001110011", "1", "2");
        final View screen = open(main, R.id.my_pref_cat, "pref_cat").getView();
        final RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waiting for row 3 guarantees that four rows exist before rows 0 and 3 are tapped.
        AppHost.waitFor("the categories", () -> list.isShown() && row(list, 3) != null);
        AppHost.screenshot(main, "preferred-1-before");
        // Each tap toggles a row: starting from {1,2}, tapping rows 0 and 3 drops category 1 and
        // adds category 4, which gives the ["2","4"] checked below.
        row(list, 0).itemView.performClick();
        row(list, 3).itemView.performClick();
        screen.findViewById(R.id.btn_forward).performClick();
        // Submitting removes the pref_cat fragment and brings back mandi_rates.
        AppHost.waitFor("the main screen", () -> fragment(main, "mandi_rates") != null && fragment(main, "pref_cat") == null);

        List<String> now = Arrays.asList("2", "4");
        // List.equals is used, so the order the server keeps must be 2 then 4.
        assertEquals(now, strings(UserPaths.serverUser("buyer", "03001110011").getAsJsonObject("detail").getAsJsonArray("preferred_category")));
        // The account data stored on the device must hold the new list as well, and it must still
        // have a non-empty access token.
        JsonObject stored = accountData(main);
        assertEquals(now, strings(stored.getAsJsonObject("detail").getAsJsonArray("preferred_category")));
        assertFalse(stored.get("access_token").getAsString().isEmpty());
        assertEquals(now, UserSession.getInstance().getLoginResponse().getDetailModel().getPreferredCategory());
        // The newly added category 4 must be sent as a OneSignal tag with the value "true".
        assertEquals("true", OneSignal.getSentTags().getString("mandiCategoryId_4"));

        // the farmers' posts now default to the new categories
        final RecyclerView ads = open(main, R.id.buyer_ads, "buyer_ads").getView().findViewById(R.id.recyclerView);
        // Waits for an adapter with at least one item and a laid-out first row before reading
        // titles.
        AppHost.waitFor("the posts", () -> ads.getAdapter() != null && ads.getAdapter().getItemCount() > 0 && row(ads, 0) != null);
        AppHost.screenshot(main, "preferred-2-posts");
        List<String> titles = new ArrayList<>();
        // Only the attached children are read, so posts scrolled out of view are not checked.
        for (int i = 0; i < ads.getChildCount(); i++) {
            titles.add(((TextView) ads.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().trim());
        }
        // One expected title must be present and another absent, showing that the posts follow the
        // new preference.
        assertTrue(titles.contains("مکئی"));
        assertFalse(titles.contains("گندم"));
    }

    @Test
    public void preferredCategoryRulesAndPanels() throws Exception {
        // Seeded with category 1 only.
        final MainActivity main = signIn("03001110012", "1");
        View screen = open(main, R.id.my_pref_cat, "pref_cat").getView();
        final RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppHost.waitFor("the categories", () -> list.isShown() && row(list, 0) != null);
        // with no category chosen, nothing is sent
        row(list, 0).itemView.performClick();
        screen.findViewById(R.id.btn_forward).performClick();
        // The refusal is only the select_pref_cat toast.
        assertEquals(main.getString(R.string.select_pref_cat), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        // Leaving with back must not save anything, so the server still holds ["1"].
        assertEquals(Arrays.asList("1"), strings(UserPaths.serverUser("buyer", "03001110012").getAsJsonObject("detail").getAsJsonArray("preferred_category")));

        // the server fails to list them: the error panel, and its back button to the main screen
        AppHost.waitFor("the main screen", () -> fragment(main, "pref_cat") == null);
        // Only the next category-list request fails, and the open call below consumes it.
        AppHost.server().failNext("/api/v1/mandi-category/all", 500);
        final View failed = open(main, R.id.my_pref_cat, "pref_cat").getView();
        AppHost.waitFor("the error panel", () -> failed.findViewById(R.id.tv_go_back).isShown());
        // The error panel offers going back but not retry.
        assertFalse(failed.findViewById(R.id.tv_retry).isShown());
        AppHost.screenshot(main, "preferred-3-error");
        failed.findViewById(R.id.tv_go_back).performClick();
        AppHost.waitFor("the main screen", () -> fragment(main, "pref_cat") == null && fragment(main, "mandi_rates") != null);

        // a blocked buyer's change is refused: the blocked panel asks for a review and goes back
        String id = UserPaths.userId("buyer", "03001110012");
        // The list still loads for a blocked buyer; only the submit is refused.
        AppHost.server().setBlocked(id, true);
        final View blocked = open(main, R.id.my_pref_cat, "pref_cat").getView();
        final RecyclerView again = blocked.findViewById(R.id.recyclerView);
        AppHost.waitFor("the categories", () -> again.isShown() && row(again, 1) != null);
        // Row 1 is added to the seeded choice so that submit has something to send.
        row(again, 1).itemView.performClick();
        blocked.findViewById(R.id.btn_forward).performClick();
        AppHost.waitFor("the blocked panel", () -> blocked.findViewById(R.id.go_back).isShown());
        // The blocked panel shows go_back while the helpline button stays hidden.
        assertFalse(blocked.findViewById(R.id.call_helpline).isShown());
        AppHost.screenshot(main, "preferred-4-blocked");
        blocked.findViewById(R.id.go_back).performClick();
        // Polls the fake server until one review request carries this buyer's user_id.
        AppHost.waitFor("the review request", () -> AppHost.server().reviewRequests().stream()
                .anyMatch(r -> id.equals(r.get("user_id").getAsString())));
        AppHost.waitFor("the main screen", () -> fragment(main, "pref_cat") == null);
        // The refused change leaves the server's list at ["1"].
        assertEquals(Arrays.asList("1"), strings(UserPaths.serverUser("buyer", "03001110012").getAsJsonObject("detail").getAsJsonArray("preferred_category")));
    }

    static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        // Keeps the array's order, so the equality checks compare order as well; an empty array
        // gives an empty list.
        array.forEach(e -> out.add(e.getAsString()));
        return out;
    }
}
