/*
 * Checks the DatabaseTasks cache through its tasks: write tasks store fixed ads, messages or
 * rates, and query tasks deliver rows to callbacks that the helpers collect. Each helper blocks on
 * AppHost.waitFor until its callback has fired. It then turns the rows into a sorted set of ids,
 * so the assertions do not depend on row order. The writes are not awaited, so each assertion
 * relies on its query running after the writes started before it.
 */
package com.talrimex.capp.mandi.database;

import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.model.CommodityRateApiResponse;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.model.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The cache rules the ad lists, my posts, the chat and the rates screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTasksTest {

    /** AdsListFragment's cache: "0" buyers' ads, "1" farmers' posts; by district and categories. */
    @Test
    public void listQueryAndPageOneRefreshGoByTypeDistrictAndCategories() throws Exception {
        // Ads a, b and c are buyer ads ("0") in district 2 with categories 1, 2 and 3; d is the
        // same type in district 1; e is a farmer post ("1") in district 2.
        new DatabaseTasks.InsertProductsTask().execute(list(ad("a", "0", "2", "1"), ad("b", "0", "2", "2"),
                ad("c", "0", "2", "3"), ad("d", "0", "1", "1"), ad("e", "1", "2", "1")));
        // With no categories, every category of that type and district matches: a, b and c; d is
        // excluded by its district and e by its type.
        assertEquals("[a, b, c]", query("0", "2"));
        assertEquals("[a]", query("0", "2", "1"));
        // Several categories are alternatives: category 1 or 3 gives a and c.
        assertEquals("[a, c]", query("0", "2", "1", "3"));

        // f (type 0, district 2, category 1) replaces only the rows with that type, district and
        // category, so a goes while b and c stay.
        new DatabaseTasks.UpdateProductsTask().execute(list(ad("f", "0", "2", "1")));
        assertEquals("[b, c, f]", query("0", "2"));
        // The refresh left the other district and the other type as they were.
        assertEquals("[d]", query("0", "1"));
        assertEquals("[e]", query("1", "2"));
    }

    /** MyProductsFragment's cache: page 1 replaces the user's own type only; a row reads back whole. */
    @Test
    public void myPostsReplaceOnlyTheirTypeAndReadBackWhole() throws Exception {
        new DatabaseTasks.InsertProductsTask().execute(list(ad("a", "0", "2", "1"), ad("b", "1", "2", "1")));
        Products post = ad("c", "1", "4", "3");
        // c differs from b in district and category, yet b is gone and a stays, so this
        // replacement is scoped by type alone.
        new DatabaseTasks.ReplaceProductTypeTask().execute(list(post));
        assertEquals("[c]", ids(byType("1")));
        assertEquals("[a]", ids(byType("0")));

        // A one-element array lets the anonymous callback hand back the row.
        Products[] loaded = new Products[1];
        // onEmpty does nothing, so a missing row shows as a waitFor timeout rather than a failed
        // assertion.
        new DatabaseTasks.ProductLoadTask("c", new DatabaseTasks.ProductLoadTask.ProductLoadCallback() {
            @Override
            public void onResult(Products products) {
                loaded[0] = products;
            }

            @Override
            public void onEmpty() {
            }
        }).execute();
        AppHost.waitFor("the post", () -> loaded[0] != null);
        // The towns list, the district (with the Urdu title that ad() gives district 4) and the
        // pictures all survive the round trip; index 1 is the second town.
        assertEquals("حاصل پور", loaded[0].getTowns().get(1).getTitle_ur());
        assertEquals("بہاولپور", loaded[0].getDistrict().getTitle_ur());
        // Compared as lists, because array equals compares references.
        assertEquals(Arrays.asList(post.getPictures()), Arrays.asList(loaded[0].getPictures()));
    }

    /** A chat's page 1 replaces that conversation, both ways, of one list type and ad only. */
    @Test
    public void conversationIsReadAndReplacedBothWays() throws Exception {
        // Messages 1 and 2 are A and B both ways on ad X; 3 goes to another party, 4 is on ad Y,
        // and 5 is of the "conversation" list type.
        new DatabaseTasks.InsertMessagesTask(null, null, null, null).execute(new ArrayList<>(Arrays.asList(
                message("1", "A", "B", "X", "chat"), message("2", "B", "A", "X", "chat"),
                message("3", "A", "C", "X", "chat"), message("4", "A", "B", "Y", "chat"),
                message("5", "A", "B", "X", "conversation"))));
        assertEquals("[1, 2]", chat("X", "A", "B"));
        // The pair matches in either order, so swapping me and other gives the same two messages.
        assertEquals("[1, 2]", chat("X", "B", "A"));

        // Replacing the X chat between B and A drops 1 and 2 in both directions and stores 6;
        // messages 3 and 4 keep their rows.
        new DatabaseTasks.ReplaceMessagesTask("chat", "X", "B", "A")
                .execute(new ArrayList<>(Collections.singletonList(message("6", "B", "A", "X", "chat"))));
        assertEquals("[6]", chat("X", "A", "B"));
        assertEquals("[3]", chat("X", "A", "C"));
        assertEquals("[4]", chat("Y", "A", "B"));
        List<CreateMessage> list = new ArrayList<>();
        // Message 5 is still there, so the replacement left the other list type alone.
        new DatabaseTasks.QueryMessagesByPairTask("conversation", "X", new DatabaseTasks.QueryMessagesByPairTask.PairMessagesCallback() {
            @Override
            public void onResult(List<CreateMessage> messages) {
                list.addAll(messages);
            }

            @Override
            public void onEmpty() {
            }
        }).execute();
        // onEmpty does not end this wait, so the wait only ends once rows arrive.
        AppHost.waitFor("the conversation list", () -> !list.isEmpty());
        assertEquals("[5]", list.stream().map(CreateMessage::getId).collect(Collectors.toList()).toString());
    }

    /** Rates are stored by (district, commodity) and looked up as (commodity, district). */
    @Test
    public void commodityRatesAreFoundByCommodityThenDistrict() throws Exception {
        // Stored with "2" then "1" (district, commodity); the fetch takes commodity then district,
        // so ("1", "2") finds it and the swapped order finds nothing.
        new DatabaseTasks.InsertCommodityRateTask().execute(new CommodityRateApiResponse("2", "1", "[{\"min\":3750}]"));
        assertEquals("[{\"min\":3750}]", new DatabaseTasks.FetchCommodityRateTask().execute("1", "2").get().getResponse());
        assertNull(new DatabaseTasks.FetchCommodityRateTask().execute("2", "1").get());
    }

    /**
     * Only the id, type, district and category vary. District "4" gets an Urdu title and the
     * others an empty one; the picture URLs come from the id, so ad "c" has c1.png and c2.png.
     */
    private static Products ad(String id, String type, String districtId, String categoryId) {
        District district = new District(districtId.equals("4") ? "بہاولپور" : "", "", districtId);
        ArrayList<Town> towns = new ArrayList<>(Arrays.asList(new Town("401", "Ahmedpur East", "احمد پور شرقیہ"),
                new Town("402", "Hasilpur", "حاصل پور")));
        return new Products(id, type, "گندم", categoryId, "100", "3900", "", "Dec 1, 2024", "10:00:00", 29.1, 71.2,
                "Nov 20, 2024", new String[]{"https://host/p/" + id + "1.png", "https://host/p/" + id + "2.png"}, towns,
                district, "", "u1", "", null, null, "0300", 0, 0, 1);
    }

    /**
     * A mutable ArrayList, the list type the write tasks are handed.
     */
    private static ArrayList<Products> list(Products... products) {
        return new ArrayList<>(Arrays.asList(products));
    }

    /**
     * Both callbacks set done, so an empty result also ends the wait and gives "[]".
     */
    private static String query(String type, String districtId, String... categoryIds) throws Exception {
        List<Products> found = new ArrayList<>();
        // An array so the anonymous callback can set the flag that the waitFor lambda reads.
        boolean[] done = new boolean[1];
        new DatabaseTasks.QueryProductsTask(type, districtId, Arrays.asList(categoryIds),
                new DatabaseTasks.QueryProductsTask.ProductsCallback() {
                    @Override
                    public void onResult(List<Products> products) {
                        found.addAll(products);
                        done[0] = true;
                    }

                    @Override
                    public void onEmpty() {
                        done[0] = true;
                    }
                }).execute();
        AppHost.waitFor("the cached ads", () -> done[0]);
        return ids(found);
    }

    private static List<Products> byType(String type) throws Exception {
        List<Products> found = new ArrayList<>();
        boolean[] done = new boolean[1];
        new DatabaseTasks.QueryProductsByIdTask(type, new DatabaseTasks.QueryProductsByIdTask.ProductsByIdCallback() {
            @Override
            public void onResult(List<Products> products) {
                found.addAll(products);
                done[0] = true;
            }

            @Override
            public void onEmpty() {
                done[0] = true;
            }
        }).execute();
        AppHost.waitFor("the cached posts", () -> done[0]);
        return found;
    }

    private static String ids(List<Products> products) {
        // The TreeSet sorts the ids and drops duplicates, so rows in any order give "[a, b, c]".
        return new TreeSet<>(products.stream().map(Products::getProduct_id).collect(Collectors.toList())).toString();
    }

    private static CreateMessage message(String id, String from, String to, String adId, String listType) {
        // The time strings end with the id, so the single-digit ids used here run in id order; id
        // "6" gives seconds "06".
        return new CreateMessage(id, "text " + id, from, "", "", 0, to, adId, "2024-12-01 10:00:0" + id, 0L,
                "2024-12-01 10:00:0" + id, 0L, "POST", listType);
    }

    private static String chat(String adId, String me, String other) throws Exception {
        List<CreateMessage> found = new ArrayList<>();
        boolean[] done = new boolean[1];
        // Always the "chat" list type; the ad and the two parties come from the caller.
        new DatabaseTasks.QueryMessagesTask("chat", adId, me, other, new DatabaseTasks.QueryMessagesTask.MessagesCallback() {
            @Override
            public void onResult(List<CreateMessage> messages) {
                found.addAll(messages);
                done[0] = true;
            }

            @Override
            public void onEmpty() {
                done[0] = true;
            }
        }).execute();
        AppHost.waitFor("the chat", () -> done[0]);
        return new TreeSet<>(found.stream().map(CreateMessage::getId).collect(Collectors.toList())).toString();
    }
}
