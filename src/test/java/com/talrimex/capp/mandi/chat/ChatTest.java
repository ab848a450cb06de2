package com.talrimex.capp.mandi.chat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.host.AppHost;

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
 * Issue 20: conversations about an own ad, the chat, and the chat with another user's ad's poster.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {

    static final String BUYER_PHONE = "03211234567";

    /** The texts of the rows a list shows, from the views with these ids. */
    static List<String> shown(Activity activity, int... ids) {
        RecyclerView list = activity.findViewById(R.id.rv_msg_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                TextView text = list.getChildAt(i).findViewById(id);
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
            if (adId.equals(m.get("ad_id").getAsString())) {
                out.add(m);
            }
        }
        return out;
    }

    @Test
    public void farmerAnswersBuyerAboutOwnPost() throws Exception {
        String phone = "03009990101";
        String farmer = AppHost.server().signInFarmer(phone).getAsJsonObject("detail").get("id").getAsString();
        String buyer = ChatPaths.userId("buyer", BUYER_PHONE);
        String ad = AppHost.server().postAd(farmer, "1", "50", "4000", "wheat");
        AppHost.server().sendMessage(buyer, farmer, ad, "Salam");
        AppHost.server().sendMessage(buyer, farmer, ad, "Rate kya hai?");

        Activity list = ChatPaths.conversationsOfOwnAd(ChatPaths.farmerSignsIn(phone));
        waitShown(list, "Rate kya hai?", R.id.tv_msg);
        assertEquals("[طارق محمود, Rate kya hai?, 2]", shown(list, R.id.tv_name, R.id.tv_msg, R.id.txt_count).toString());
        AppHost.screenshot(list, "chat-conversations");

        Activity chat = ChatPaths.openConversation(list, 0);
        waitShown(chat, "Rate kya hai?", R.id.tv_receiver_msg);
        assertEquals("[Salam, Rate kya hai?]", shown(chat, R.id.tv_receiver_msg).toString());
        AppHost.waitFor("the messages marked read", () -> messagesAbout(ad).stream().allMatch(m -> m.get("is_read").getAsInt() == 1));

        ((EditText) chat.findViewById(R.id.edit_msg)).setText("4000 per maund");
        chat.findViewById(R.id.msg).performClick();
        waitShown(chat, "4000 per maund", R.id.tv_sender_msg);
        AppHost.screenshot(chat, "chat-answered");
        JsonObject sent = messagesAbout(ad).get(2);
        assertEquals("4000 per maund", sent.get("text").getAsString());
        assertEquals(farmer, sent.get("sender_id").getAsString());
        assertEquals(buyer, sent.get("receiver_id").getAsString());
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_msg)).getText().toString());

        chat.onBackPressed();
        waitShown(list, "4000 per maund", R.id.tv_msg);
        assertEquals("[طارق محمود, 4000 per maund]", shown(list, R.id.tv_name, R.id.tv_msg, R.id.txt_count).toString());
    }
}
