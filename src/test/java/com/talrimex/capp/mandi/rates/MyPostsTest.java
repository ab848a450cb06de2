/*
 * Robolectric tests of a farmer's own posts, opened from the drawer item get_post_data into
 * MyProductsFragment. Each test signs in a new farmer with its own phone, takes that user's id
 * from the server, adds posts on the server with postAd, and checks both what the list shows and
 * what the server's ads hold. An edit goes through a summary screen and an editor screen; their
 * results are passed back with AppHost.returnResult in reverse order of opening, editor to summary
 * first, then summary to its opener. openMyPosts waits until the progress view is hidden and the
 * adapter holds the expected count; the other helpers find the fragment by tag, an ad on the
 * server by id and a trimmed text.
 */
package com.talrimex.capp.mandi.rates;

import android.app.Activity;
import android.app.Notification;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.fragments.MyProductsFragment;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My posts: a farmer's own ads from the drawer, edited, removed, in detail, with their messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyPostsTest {

    @Test
    public void farmerEditsAndRemovesOwnPosts() throws Exception {
        // The farmer signs in first so the server knows the user; postAd's third and fourth values
        // are the quantity and price the list later shows, and it returns the ad's id.
        MainActivity main = UserPaths.farmerSignsIn("03450000021");
        String me = UserPaths.userId("farmer", "03450000021");
        String wheat = AppHost.server().postAd(me, "1", "100", "3900", "2024-11-01", "gandum");
        String maize = AppHost.server().postAd(me, "4", "60", "2500", "2024-11-01", "makai");
        // The list shows the later post first: child 1 is the wheat post and child 0 the maize
        // post.
        RecyclerView list = openMyPosts(main, 2);
        AppHost.screenshot(main, "posts-1-list");

        list.getChildAt(1).findViewById(R.id.tv_edit_prod).performClick();
        Activity summary = AppHost.next(main);
        summary.findViewById(R.id.iv_edit_quantity).performClick();
        Activity editor = AppHost.next(summary);
        // type sets the amount and taps OK after a four-second idle, since the screens drop quick
        // repeat taps.
        UserPaths.type(editor, R.id.et_ad_amount, "75");
        AppHost.returnResult(summary, editor);
        summary.findViewById(R.id.btn_ok).performClick();
        // The summary's result reaches main only through returnResult; the row then updates
        // asynchronously, hence the wait.
        AppHost.returnResult(main, summary);
        AppHost.waitFor("the edited post", () -> "75 KG".equals(text(list.getChildAt(1), R.id.tv_quantity_val)));
        assertEquals("75", ad(wheat).get("quantity").getAsString());

        // Removal asks first in a dialog, and only its yes button removes the post.
        list.getChildAt(0).findViewById(R.id.tv_rem_prod).performClick();
        AppHost.waitFor("the question", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        AppHost.waitFor("the post to go", () -> list.getAdapter().getItemCount() == 1);
        AppHost.screenshot(main, "posts-2-removed");
        // The maize ad is gone from the server too, and the wheat post moves up to child 0.
        assertEquals(null, ad(maize));
        assertEquals("گندم", text(list.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void ownPostDetailShowsThePostAndItsEditReachesTheList() throws Exception {
        MainActivity main = UserPaths.farmerSignsIn("03450000022");
        String wheat = AppHost.server().postAd(UserPaths.userId("farmer", "03450000022"), "1", "100", "3900", "2024-11-01", "gandum");
        RecyclerView list = openMyPosts(main, 1);
        list.getChildAt(0).performClick();
        Activity detail = AppHost.next(main);
        AppHost.screenshot(detail, "posts-3-detail");
        // An id of 0 makes text read the given view itself.
        assertEquals("گندم", text(detail.findViewById(R.id.tv_prod_title), 0));
        assertEquals("رائیونڈ", text(detail.findViewById(R.id.tv_location), 0));
        // UserPaths.map waits until the map holds a marker; its latitude must match the ad's
        // stored lat to within 1e-6.
        GoogleMap map = UserPaths.map(((FragmentActivity) detail).getSupportFragmentManager()); // the post's place
        assertEquals(ad(wheat).get("lat").getAsDouble(), map.getMarkers().get(0).getPosition().latitude, 1e-6);

        detail.findViewById(R.id.edit).performClick();
        Activity summary = AppHost.next(detail);
        summary.findViewById(R.id.iv_edit_price).performClick();
        Activity editor = AppHost.next(summary);
        UserPaths.type(editor, R.id.et_ad_description, "4100");
        AppHost.returnResult(summary, editor);
        summary.findViewById(R.id.btn_ok).performClick();
        AppHost.returnResult(detail, summary);
        // The detail shows the new price as soon as the summary's result is returned, while the
        // list row behind it catches up later, hence the wait.
        assertEquals("Rs 4100", text(detail.findViewById(R.id.tv_price), 0));
        assertEquals("4100", ad(wheat).get("price").getAsString());
        AppHost.waitFor("the list's row", () -> "Rs 4100".equals(text(list.getChildAt(0), R.id.tv_price_val)));
    }

    /** Pushes of new messages raise the post's unread count, which the post's summary shows. */
    @Test
    public void unreadCounterFollowsNewMessages() throws Exception {
        MainActivity main = UserPaths.farmerSignsIn("03450000023");
        String me = UserPaths.userId("farmer", "03450000023");
        String wheat = AppHost.server().postAd(me, "1", "100", "3900", "2024-11-01", "gandum");
        // The sender is another farmer the server knows from now on; it need not sign in on the
        // device.
        String other = UserPaths.userId("farmer", "03450000024");
        RecyclerView list = openMyPosts(main, 1);
        for (int i = 0; i < 2; i++) {
            String text = "salam " + i;
            // Each push waits for its own notification before the next, so both messages have been
            // handled before the count is read.
            AppHost.pushMessage(AppHost.server().sendMessage(other, me, wheat, text));
            AppHost.waitFor("the notification", () -> AppHost.notifications().stream()
                    .anyMatch(n -> text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        }
        list.getChildAt(0).findViewById(R.id.imageView).performClick();
        Activity summary = AppHost.next(main);
        AppHost.screenshot(summary, "posts-4-unread");
        // The summary, opened from the row's image, shows the two unread messages.
        assertEquals("2", text(summary.findViewById(R.id.counter), 0));
        assertTrue(summary.findViewById(R.id.counter).isShown());
    }

    /** No posts, a failing server (500) and a blocked user (403), each with its panel. */
    @Test
    public void noRecordServerErrorAndBlockedPanels() throws Exception {
        MainActivity main = UserPaths.farmerSignsIn("03450000025");
        String me = UserPaths.userId("farmer", "03450000025");
        // With a count of 0 openMyPosts requires no laid-out row, only the hidden progress view
        // and an empty adapter.
        openMyPosts(main, 0);
        View noRecord = main.findViewById(R.id.tv_no_record);
        AppHost.waitFor("the no-record message", noRecord::isShown);
        assertEquals(main.getString(R.string.no_my_post), text(noRecord, 0));

        AppHost.server().failNext("/api/v1/post/user/list", 500);
        // onRefresh is called on the fragment directly; the 500 answer shows the retry-later panel
        // without its retry button.
        myPosts(main).onRefresh();
        View error = main.findViewById(R.id.tv_error);
        AppHost.waitFor("the error panel", error::isShown);
        assertEquals(main.getString(R.string.tv_retry_later), text(error, 0));
        assertFalse(main.findViewById(R.id.tv_retry).isShown());
        // The go-back control replaces the posts with the mandi_rates fragment.
        main.findViewById(R.id.tv_go_back).performClick();
        AppHost.waitFor("mandi rates", () -> main.getSupportFragmentManager().findFragmentByTag("mandi_rates") != null);

        // A blocked user gets a panel whose go_back asks the server for a review; the finally
        // block lifts the block even when an assertion fails.
        AppHost.server().setBlocked(me, true);
        try {
            openMyPosts(main, 0);
            View blocked = main.findViewById(R.id.go_back);
            AppHost.waitFor("the blocked panel", blocked::isShown);
            AppHost.screenshot(main, "posts-5-blocked");
            blocked.performClick();
            AppHost.waitFor("the review request", () -> AppHost.server().reviewRequests().stream().anyMatch(
                    r -> me.equals(r.get("user_id").getAsString()) && "requested_for_review".equals(r.get("status").getAsString())));
            AppHost.waitFor("mandi rates", () -> main.getSupportFragmentManager().findFragmentByTag("mandi_rates") != null);
        } finally {
            AppHost.server().setBlocked(me, false);
        }
    }

    /** 15 posts a page, the next page as the list ends, the cached posts offline, page 1 on refresh. */
    @Test
    public void postsPageCacheForOfflineAndRefresh() throws Exception {
        MainActivity main = UserPaths.farmerSignsIn("03450000026");
        String me = UserPaths.userId("farmer", "03450000026");
        // Sixteen posts, one more than a page, with quantities 1 to 16 so each row can be told
        // apart.
        for (int i = 1; i <= 16; i++) {
            AppHost.server().postAd(me, "1", String.valueOf(i), "3900", "2024-11-01", "gandum " + i);
        }
        RecyclerView list = openMyPosts(main, 15);
        // Scrolling far past the end reaches the list's end and loads page 2, so the adapter grows
        // from 15 to 16.
        list.scrollBy(0, 100000);
        AppHost.waitFor("page 2", () -> list.getAdapter().getItemCount() == 16);

        AppHost.setNetwork(false);
        // Going back and reopening offline shows all 16 cached posts, the latest, quantity 16,
        // first.
        main.onBackPressed();
        RecyclerView cached = openMyPosts(main, 16);
        assertEquals("16 KG", text(cached.getChildAt(0), R.id.tv_quantity_val));

        AppHost.setNetwork(true);
        // A 17th post and a refresh reload only page 1: 15 items, with the new post first.
        AppHost.server().postAd(me, "1", "17", "3900", "2024-11-01", "gandum 17");
        myPosts(main).onRefresh();
        AppHost.waitFor("page 1 again", () -> cached.getAdapter().getItemCount() == 15
                && "17 KG".equals(text(cached.getChildAt(0), R.id.tv_quantity_val)));
    }

    private static RecyclerView openMyPosts(MainActivity main, int count) throws Exception {
        UserPaths.tapMenu(main, R.id.get_post_data);
        // Each poll first finds the fragment, its view and the progress view; any of them missing
        // means the screen is not ready yet.
        AppHost.waitFor(count + " posts", () -> {
            MyProductsFragment posts = myPosts(main);
            View wait = posts == null || posts.getView() == null ? null : posts.getView().findViewById(R.id.wait_progress);
            RecyclerView list = wait == null ? null : posts.getView().findViewById(R.id.recyclerView);
            return list != null && !wait.isShown() && list.getAdapter().getItemCount() == count
                    && (count == 0 || list.getChildCount() > 0);
        });
        return myPosts(main).getView().findViewById(R.id.recyclerView);
    }

    private static MyProductsFragment myPosts(MainActivity main) {
        // The fragment's tag is the drawer item's name; the result is null until the fragment has
        // been added.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("get_post_data");
        return (MyProductsFragment) fragment;
    }

    private static JsonObject ad(String id) throws Exception {
        // Looks up the server's ads by id; null means the server no longer has the ad.
        return AppHost.server().ads().stream().filter(a -> id.equals(a.get("id").getAsString())).findFirst().orElse(null);
    }

    private static String text(View view, int id) {
        // An id of 0 reads the view itself; trimming drops padding around the shown text.
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString().trim();
    }
}
