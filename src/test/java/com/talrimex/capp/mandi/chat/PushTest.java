/*
 * Checks the app's handling of pushes and the tags it sends to OneSignal. The first test sends
 * chat messages while a farmer is on the main screen, in an open chat or in the conversation list,
 * and checks the notifications and the activity stack a notification's tap rebuilds. The second
 * test checks the tags after sign-in and after confirming an ad, a push carrying a post that opens
 * the ad detail, and pushes carrying app versions. The helpers read a notification's saved
 * intents, drain the queue of started services, and wait out one wall-clock second.
 */
package com.talrimex.capp.mandi.chat;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotification;
import com.talrimex.capp.mandi.DownloadService;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.BuyerAdsDetailActivity;
import com.talrimex.capp.mandi.activities.ChatActvity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.activities.MessagesListActivity;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.onesignal.NotificationExtender;
import com.talrimex.capp.mandi.utils.PrefsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes from the push service (message, product, app update) and the tags the app sends it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {

    /** The intents the notification's tap starts, the top one last. */
    static Intent[] tapped(Notification notification) {
        // A PendingIntent built from several intents keeps them all; the last one is the activity
        // shown on top and the earlier ones form the back stack.
        return shadowOf(notification.contentIntent).getSavedIntents();
    }

    /** How many starts of the download service the app asked for since the last look. */
    static int downloadsStarted() {
        int count = 0;
        // Each getNextStartedService call removes the head of the queue, so the loop empties it;
        // counts therefore cover only the starts made since the previous call.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            count += started.getComponent().getClassName().equals(DownloadService.class.getName()) ? 1 : 0;
        }
        return count;
    }

    /** Notifications are told apart by the second they are posted in. */
    static void waitASecond() throws Exception {
        long start = System.currentTimeMillis();
        // This waits on the real clock, not Robolectric's scheduler, and passes only once more
        // than 1000 ms have gone by.
        AppHost.waitFor("a second to pass", () -> System.currentTimeMillis() > start + 1000);
    }

    @Test
    public void messagePushReachesTheOpenChatOrANotificationThatOpensIt() throws Exception {
        String phone = "03009990201";
        // The ad and a first message are created on the server before sign-in, so the app loads
        // them at start.
        String farmer = UserPaths.userId("farmer", phone);
        String buyer = UserPaths.userId("buyer", ChatTest.BUYER_PHONE);
        String ad = AppHost.server().postAd(farmer, "1", "50", "4000", "2025-04-20", "wheat");
        AppHost.server().sendMessage(buyer, farmer, ad, "Salam");
        Activity main = UserPaths.farmerSignsIn(phone);
        RecyclerView posts = ChatPaths.openDrawerList(main, R.id.get_post_data);
        // The farmer is on the main screen, so this message yields a notification instead of
        // showing in a chat.
        AppHost.pushMessage(AppHost.server().sendMessage(buyer, farmer, ad, "Aap ka rate?"));
        AppHost.waitFor("a notification", () -> AppHost.notifications().size() == 1);
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        Activity summary = AppHost.next(main);
        // The ad's counter shows 2: the message sent before sign-in and the pushed one.
        assertEquals("2", ((TextView) summary.findViewById(R.id.counter)).getText().toString());

        Activity list = ChatPaths.conversations(summary);
        Activity chat = ChatPaths.openConversation(list, 0);
        ChatTest.waitShown(chat, "Aap ka rate?", R.id.tv_receiver_msg);
        AppHost.pushMessage(AppHost.server().sendMessage(buyer, farmer, ad, "Kitna maal hai?"));
        ChatTest.waitShown(chat, "Kitna maal hai?", R.id.tv_receiver_msg);
        // A push for the open chat is shown in it and posts no notification, so the count stays at
        // one.
        assertEquals(1, AppHost.notifications().size());
        // The third message about the ad must be marked read on the server because the chat was
        // open when it arrived.
        AppHost.waitFor("the new message marked read", () -> ChatTest.messagesAbout(ad).get(2).get("is_read").getAsInt() == 1);
        chat.onBackPressed();
        ChatTest.waitShown(list, "Kitna maal hai?", R.id.tv_msg);

        // The wait makes the next notification fall in a later second than the earlier one.
        waitASecond();
        JsonObject later = AppHost.server().sendMessage(buyer, farmer, ad, "Jawab dein");
        AppHost.pushMessage(later);
        ChatTest.waitShown(list, "Jawab dein", R.id.tv_msg);
        // The list row shows the latest text and an unread count of 1.
        assertEquals("[Jawab dein, 1]", ChatTest.shown(list, R.id.tv_msg, R.id.txt_count).toString());
        AppHost.waitFor("a second notification", () -> AppHost.notifications().size() == 2);
        waitASecond();
        String other = UserPaths.userId("farmer", "03009990202");
        // A message from a second sender gives a third notification.
        AppHost.pushMessage(AppHost.server().sendMessage(other, farmer, ad, "Main bhi lunga"));
        AppHost.waitFor("a third notification", () -> AppHost.notifications().size() == 3);

        // The notification is picked by its text because the list holds three.
        Notification notification = AppHost.notifications().stream().filter(n -> "Jawab dein".equals(
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())).findFirst().get();
        Intent[] stack = tapped(notification);
        Intent top = stack[stack.length - 1];
        assertEquals(ChatActvity.class.getName(), top.getComponent().getClassName());
        assertTrue(top.getBooleanExtra("from_msg_notification", false));
        // The chat opened from the notification carries the pushed message, matched by its server
        // id.
        assertEquals(later.get("id").getAsString(), ((CreateMessage) top.getParcelableExtra("message_detail")).getId());
        // Below the chat in the rebuilt stack sits the conversation list.
        assertEquals(MessagesListActivity.class.getName(), stack[stack.length - 2].getComponent().getClassName());

        Activity opened = Robolectric.buildActivity(ChatActvity.class, top).setup().get();
        ChatTest.waitShown(opened, "Jawab dein", R.id.tv_receiver_msg);
        AppHost.screenshot(opened, "push-opened-chat");
        opened.onBackPressed();
        // Because the chat was opened from a notification, back starts the conversation list
        // before the chat closes.
        Intent next = shadowOf(opened).getNextStartedActivity();
        assertEquals(MessagesListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(opened.isFinishing());
    }

    @Test
    public void farmerIsTaggedAndProductAndUpdatePushesAreHandled() throws Exception {
        String phone = "03009990203";
        String farmer = UserPaths.userId("farmer", phone);
        AppHost.server().postAd(farmer, "4", "60", "2500", "2025-09-15", "makai");
        Activity main = UserPaths.farmerSignsIn(phone);
        // Right after sign-in the tags carry the farmer's id, district, town and zone, and the app
        // version name 1.2.1.
        JSONObject tags = OneSignal.getSentTags();
        assertEquals(farmer, tags.getString("userId"));
        assertEquals("1|101|z1|1.2.1", tags.getString("districtId") + "|" + tags.getString("townId") + "|"
                + tags.getString("zoneId") + "|" + tags.getString("appVersionName"));

        RecyclerView posts = ChatPaths.openDrawerList(main, R.id.get_post_data);
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit_prod).performClick();
        Activity summary = AppHost.next(main);
        // the user looks the post over (the button takes no tap within 3 s of the device's start)
        UserPaths.tap(summary.findViewById(R.id.btn_ok));
        // Confirming the summary tags the farmer with the ad's category, 4 here, and also with the
        // user type and district.
        AppHost.waitFor("the ad's tags", () -> OneSignal.getSentTags().has("mandiCategoryId_4"));
        tags = OneSignal.getSentTags();
        assertEquals("1|1", tags.getString("userType") + "|" + tags.getString("district"));

        String ad = AppHost.server().postAd(UserPaths.userId("buyer", ChatTest.BUYER_PHONE), "2", "30", "5000", null, "basmati chahiye", "101");
        // The ad's full server record is looked up by id and sent whole in the push.
        JsonObject post = AppHost.server().ads().stream().filter(a -> a.get("id").getAsString().equals(ad)).findFirst().get();
        AppHost.push(new JSONObject().put("view", 1308).put("message", "Naya ad").put("post", new JSONObject(post.toString())));
        AppHost.waitFor("the ad's notification", () -> AppHost.notifications().size() == 1);
        Notification notification = AppHost.notifications().get(0);
        assertEquals("Naya ad", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The OneSignal opened handler, called with an empty payload, starts no activity; opening
        // goes through the notification's own content intent instead.
        OneSignal.getInitBuilder().getNotificationOpenedHandler().notificationOpened(new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload(new JSONObject()))));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Activity detail = Robolectric.buildActivity(BuyerAdsDetailActivity.class, open).setup().get();
        assertEquals("basmati chahiye", ((TextView) detail.findViewById(R.id.tv_prod_desc)).getText().toString().trim());
        AppHost.screenshot(detail, "push-opened-ad");
        detail.onBackPressed();
        // Back from the ad detail starts the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Context app = RuntimeEnvironment.getApplication();
        // Drains earlier service starts so the count at the end covers only these pushes.
        downloadsStarted();
        AppHost.push(new JSONObject().put("view", 1400).put("app_name", "Mandi Rates").put("app_version", "1.2.0").put("app_link", "http://x.example/a.apk"));
        AppHost.push(new JSONObject().put("view", 1400).put("app_name", "Mandi Rates").put("app_version", "1.3.0-beta").put("app_link", "http://x.example/b.apk"));
        // Version 1.2.0 is below the app's 1.2.1 and 1.3.0-beta has a suffix, so neither push
        // stores a download link.
        assertEquals("", PrefsManager.getInstance(app).getString("apk_url", ""));
        String link = "https://" + "launcher.app-portal.example/apk/mandi-1.3.0.apk";
        // The same update push arrives twice to check that a repeat starts no second download.
        for (int i = 0; i < 2; i++) {
            AppHost.push(new JSONObject().put("view", 1400).put("app_name", "Mandi Rates").put("app_version", "1.3.0").put("app_link", link));
        }
        // The app name is stored lower-cased with an underscore for the space, the version 1.3.0
        // as the number 130, and the link unchanged.
        assertEquals("mandi_rates|130|" + link, PrefsManager.getInstance(app).getString("apk_name", "") + "|"
                + PrefsManager.getInstance(app).getLong("apk_version", -1L) + "|" + PrefsManager.getInstance(app).getString("apk_url", ""));
        assertEquals(1, downloadsStarted());

        // The manifest must declare NotificationExtender as the app's service for OneSignal's
        // NotificationExtender action.
        List<ResolveInfo> extenders = app.getPackageManager().queryIntentServices(
                new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName()), 0);
        assertEquals(NotificationExtender.class.getName(), extenders.get(0).serviceInfo.name);
    }
}
