/*
 * Robolectric tests of the chat, each seeding an ad and its messages on the fake server and then
 * signing a farmer in and taking one of the ChatPaths routes. shown reads the visible texts of the
 * rows currently attached to rv_msg_list, waitShown polls until a text appears there, and
 * messagesAbout filters the server's messages by ad. Together these let each test compare what the
 * screen lists with what the server stored, including read flags, receivers, the offline store
 * with its retry, the blocked panels and paging.
 */
package com.talrimex.capp.mandi.chat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Conversations about an own ad, the chat, and the chat with another user's ad's poster.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {

    /**
     * Every test uses this buyer as the other party, resolved to a user id through
     * UserPaths.userId.
     */
    static final String BUYER_PHONE = "03211234567";

    /** The texts of the rows a list shows, from the views with these ids. */
    static List<String> shown(Activity activity, int... ids) {
        // Both the conversations list and the chat use the id rv_msg_list, so this works on either
        // activity.
        RecyclerView list = activity.findViewById(R.id.rv_msg_list);
        List<String> out = new ArrayList<>();
        // Texts are gathered row by row and, within a row, in the order of ids; for (tv_name,
        // tv_msg, txt_count) one row gives name, last message and count.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                TextView text = list.getChildAt(i).findViewById(id);
                // Missing or hidden views are skipped, so a row whose count is hidden adds only
                // two entries.
                if (text != null && text.getVisibility() == View.VISIBLE) {
                    out.add(text.getText().toString());
                }
            }
        }
        return out;
    }

    static void waitShown(Activity activity, String text, int... ids) throws Exception {
        AppHost.waitFor("'" + text + "' shown", () -> shown(activity, ids).contains(text));
    }

    static List<JsonObject> messagesAbout(String adId) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : AppHost.server().messages()) {
            // Keeps the server's order, which the tests index by send order, such as get(2) for
            // the third message.
            if (adId.equals(m.get("ad_id").getAsString())) {
                out.add(m);
            }
        }
        return out;
    }

    @Test
    public void farmerAnswersBuyerAboutOwnPost() throws Exception {
        String phone = "03009990101";
        String farmer = UserPaths.userId("farmer", phone);
        String buyer = UserPaths.userId("buyer", BUYER_PHONE);
        // The returned ad id ties the seeded messages to this ad.
        String ad = AppHost.server().postAd(farmer, "1", "50", "4000", "2025-04-20", "wheat");
        AppHost.server().sendMessage(buyer, farmer, ad, "Salam");
        AppHost.server().sendMessage(buyer, farmer, ad, "Rate kya hai?");

        // The farmer signs in, then takes my posts, the newest post, its summary and that
        // summary's conversations.
        Activity list = ChatPaths.conversations(ChatPaths.ownAdSummary(UserPaths.farmerSignsIn(phone)));
        waitShown(list, "Rate kya hai?", R.id.tv_msg);
        // A single row: the buyer's name, the latest message and an unread count of 2 for the two
        // seeded messages.
        assertEquals("[طارق محمود, Rate kya hai?, 2]", shown(list, R.id.tv_name, R.id.tv_msg, R.id.txt_count).toString());
        AppHost.screenshot(list, "chat-conversations");

        Activity chat = ChatPaths.openConversation(list, 0);
        waitShown(chat, "Rate kya hai?", R.id.tv_receiver_msg);
        assertEquals("[Salam, Rate kya hai?]", shown(chat, R.id.tv_receiver_msg).toString());
        // Opening the chat must mark every message about the ad as read on the server.
        AppHost.waitFor("the messages marked read", () -> messagesAbout(ad).stream().allMatch(m -> m.get("is_read").getAsInt() == 1));

        ((EditText) chat.findViewById(R.id.edit_msg)).setText("4000 per maund");
        chat.findViewById(R.id.msg).performClick();
        waitShown(chat, "4000 per maund", R.id.tv_sender_msg);
        AppHost.screenshot(chat, "chat-answered");
        // Index 2 is the first message after the two seeded ones.
        JsonObject sent = messagesAbout(ad).get(2);
        assertEquals("4000 per maund", sent.get("text").getAsString());
        assertEquals(farmer, sent.get("sender_id").getAsString());
        assertEquals(buyer, sent.get("receiver_id").getAsString());
        // The input is emptied once the message is sent.
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_msg)).getText().toString());

        chat.onBackPressed();
        waitShown(list, "4000 per maund", R.id.tv_msg);
        // Back on the list, the row shows the reply, and the count is hidden, so shown gives no
        // third entry.
        assertEquals("[طارق محمود, 4000 per maund]", shown(list, R.id.tv_name, R.id.tv_msg, R.id.txt_count).toString());
    }

    @Test
    public void farmerMessagesTheBuyerOfAnAd() throws Exception {
        String buyer = UserPaths.userId("buyer", BUYER_PHONE);
        // The buyer is the poster, and path (a) opens the newest ad in the buyer ads list, which
        // must be this one.
        String ad = AppHost.server().postAd(buyer, "1", "200", "3900", null, "wheat wanted", "101");
        AppHost.server().sendMessage(buyer, UserPaths.userId("farmer", "03009990102"), ad, "Gandum hai?");
        Activity chat = ChatPaths.chatFromOthersAd(UserPaths.farmerSignsIn("03009990102"));
        assertEquals("طارق محمود کے پیغامات", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString().trim());
        waitShown(chat, "Gandum hai?", R.id.tv_receiver_msg);
        AppHost.waitFor("the poster's message marked read", () -> messagesAbout(ad).get(0).get("is_read").getAsInt() == 1);

        // A send tap with an empty input must reach the server with nothing: the count stays 1 and
        // the input bar stays visible.
        chat.findViewById(R.id.msg).performClick();
        AppHost.waitFor("the tap handled", () -> true);
        assertEquals(1, messagesAbout(ad).size());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_bottom).getVisibility());

        ((EditText) chat.findViewById(R.id.edit_msg)).setText("Kitni gandum chahiye?");
        chat.findViewById(R.id.msg).performClick();
        waitShown(chat, "Kitni gandum chahiye?", R.id.tv_sender_msg);
        JsonObject sent = messagesAbout(ad).get(1);
        // The reply goes to the ad's poster.
        assertEquals(buyer, sent.get("receiver_id").getAsString());
        assertEquals("Kitni gandum chahiye?", sent.get("text").getAsString());
        AppHost.screenshot(chat, "chat-to-poster");
    }

    @Test
    public void blockedFarmerSeesTheBlockedPanels() throws Exception {
        String phone = "03009990103";
        String farmer = UserPaths.userId("farmer", phone);
        String ad = AppHost.server().postAd(farmer, "1", "50", "4000", "2025-04-20", "wheat");
        AppHost.server().sendMessage(UserPaths.userId("buyer", BUYER_PHONE), farmer, ad, "Salam");
        Activity list = ChatPaths.conversations(ChatPaths.ownAdSummary(UserPaths.farmerSignsIn(phone)));
        waitShown(list, "Salam", R.id.tv_msg);
        // The block starts after the list has loaded, so only what follows sees it.
        AppHost.server().setBlocked(farmer, true);
        // The finally unblocks the farmer even when an assertion fails.
        try {
            Activity chat = ChatPaths.openConversation(list, 0);
            View blocked = chat.findViewById(R.id.call_helpline);
            // The chat's blocked panel is the parent of call_helpline, so the wait is on that
            // parent's visibility.
            AppHost.waitFor("the chat's blocked panel", () -> ((View) blocked.getParent()).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, chat.findViewById(R.id.bottom).getVisibility());
            assertEquals(View.VISIBLE, blocked.getVisibility());
            AppHost.screenshot(chat, "chat-blocked");
            chat.onBackPressed();

            // A 600-pixel downward drag over the list; the test then expects the list's blocked
            // panel to replace its rows.
            ChatPaths.drag(list.findViewById(R.id.rv_msg_list), 600);
            AppHost.waitFor("the list's blocked panel", () -> ((View) list.findViewById(R.id.go_back).getParent()).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, list.findViewById(R.id.rv_msg_list).getVisibility());
            // go_back must both send a review request naming the farmer and finish the list
            // activity.
            list.findViewById(R.id.go_back).performClick();
            AppHost.waitFor("a review requested", () -> AppHost.server().reviewRequests().stream()
                    .anyMatch(r -> r.toString().contains(farmer)));
            assertTrue(list.isFinishing());
        } finally {
            AppHost.server().setBlocked(farmer, false);
        }
    }

    @Test
    public void offlineChatsComeFromTheStoreAndAFailedSendIsRetried() throws Exception {
        String phone = "03009990104";
        String farmer = UserPaths.userId("farmer", phone);
        String ad = AppHost.server().postAd(farmer, "1", "50", "4000", "2025-04-20", "wheat");
        AppHost.server().sendMessage(UserPaths.userId("buyer", BUYER_PHONE), farmer, ad, "Salam");
        // The first, online visit to the list and the chat comes before the network is cut, and
        // the two back presses return to the summary.
        Activity summary = ChatPaths.ownAdSummary(UserPaths.farmerSignsIn(phone));
        Activity list = ChatPaths.conversations(summary);
        Activity chat = ChatPaths.openConversation(list, 0);
        waitShown(chat, "Salam", R.id.tv_receiver_msg);
        chat.onBackPressed();
        list.onBackPressed();

        // With the network off, the list and the chat must still show the earlier message from the
        // device's store.
        AppHost.setNetwork(false);
        Activity offlineList = ChatPaths.conversations(summary);
        waitShown(offlineList, "Salam", R.id.tv_msg);
        Activity offlineChat = ChatPaths.openConversation(offlineList, 0);
        waitShown(offlineChat, "Salam", R.id.tv_receiver_msg);

        ((EditText) offlineChat.findViewById(R.id.edit_msg)).setText("Kal baat karein");
        offlineChat.findViewById(R.id.msg).performClick();
        // An offline send shows the not-delivered bar with the text in it, and the server still
        // holds only the first message.
        AppHost.waitFor("the not-delivered bar", () -> offlineChat.findViewById(R.id.layout_bottom_msg_not_deliver).getVisibility() == View.VISIBLE);
        assertEquals("Kal baat karein", ((TextView) offlineChat.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(1, messagesAbout(ad).size());
        AppHost.screenshot(offlineChat, "chat-not-delivered");

        // Once the network is back, retry sends the message, and the bar gives way to the input
        // again.
        AppHost.setNetwork(true);
        offlineChat.findViewById(R.id.retry_send).performClick();
        waitShown(offlineChat, "Kal baat karein", R.id.tv_sender_msg);
        assertEquals("Kal baat karein", messagesAbout(ad).get(1).get("text").getAsString());
        assertEquals(View.GONE, offlineChat.findViewById(R.id.layout_bottom_msg_not_deliver).getVisibility());
        assertEquals(View.VISIBLE, offlineChat.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void olderPagesLoadAsTheUserScrolls() throws Exception {
        String phone = "03009990105";
        String farmer = UserPaths.userId("farmer", phone);
        String ad = AppHost.server().postAd(farmer, "1", "50", "4000", "2025-04-20", "wheat");
        String buyer = UserPaths.userId("buyer", BUYER_PHONE);
        // 25 messages from the buyer and one each from 16 other farmers give 17 conversations
        // about the ad.
        for (int i = 1; i <= 25; i++) {
            AppHost.server().sendMessage(buyer, farmer, ad, "Message " + i);
        }
        for (int i = 1; i <= 16; i++) {
            String other = UserPaths.userId("farmer", "0300999" + (1100 + i));
            AppHost.server().sendMessage(other, farmer, ad, "Hello " + i);
        }
        Activity list = ChatPaths.conversations(ChatPaths.ownAdSummary(UserPaths.farmerSignsIn(phone)));
        RecyclerView rows = list.findViewById(R.id.rv_msg_list);
        // The newest conversation shows, and the first page holds 15 of the 17.
        waitShown(list, "Hello 16", R.id.tv_msg);
        assertEquals(15, rows.getAdapter().getItemCount());
        // Upward drags, at most ten, continue until the buyer's conversation, whose last message
        // is the oldest of all, comes into view; this loads the second page and brings the count
        // to 17.
        for (int i = 0; i < 10 && !shown(list, R.id.tv_msg).contains("Message 25"); i++) {
            ChatPaths.drag(rows, -600);
            AppHost.idle(200);
        }
        assertEquals(17, rows.getAdapter().getItemCount());

        // Row 16 is the last row, the buyer's conversation with 25 messages.
        Activity chat = ChatPaths.openConversation(list, 16);
        RecyclerView messages = chat.findViewById(R.id.rv_msg_list);
        AppHost.waitFor("the first page", () -> messages.getAdapter().getItemCount() > 0);
        AppHost.idle(200);
        waitShown(chat, "Message 25", R.id.tv_receiver_msg);
        // The chat's first page holds 20 of the 25 messages, and downward drags load the older 5
        // until Message 1 shows.
        assertEquals(20, messages.getAdapter().getItemCount());
        for (int i = 0; i < 10 && !shown(chat, R.id.tv_receiver_msg).contains("Message 1"); i++) {
            ChatPaths.drag(messages, 600);
            AppHost.idle(200);
        }
        assertEquals(25, messages.getAdapter().getItemCount());

        chat.onBackPressed();
        // Returning reloads the list from its first page, so the wait is for the progress bar to
        // go and the count to leave 17, and the count is then 15 again.
        AppHost.waitFor("the list reloaded", () -> list.findViewById(R.id.pb).getVisibility() == View.GONE && rows.getAdapter().getItemCount() != 17);
        assertEquals(15, rows.getAdapter().getItemCount());
    }
}
