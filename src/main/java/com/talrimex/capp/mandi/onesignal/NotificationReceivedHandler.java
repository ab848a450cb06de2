/*
 * Reacts to push notifications received through the OneSignal SDK and dispatches on the payload's
 * integer "view" code. An app-update code stores the advertised APK name, version and link in
 * preferences and may start a download. A product code posts a notification that opens the ad
 * detail screen. A message code, when a user role is stored, loads the referenced ad
 * asynchronously and builds a back stack of screens. It then broadcasts the message to an open
 * screen, posts a system notification, or both, through one channel that is created on demand.
 */
package com.talrimex.capp.mandi.onesignal;

import android.Manifest.permission;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.AdSummaryActivity;
import com.talrimex.capp.mandi.activities.BuyerAdsDetailActivity;
import com.talrimex.capp.mandi.activities.ChatActvity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.activities.MessagesListActivity;
import com.talrimex.capp.mandi.database.DatabaseTasks.ProductLoadTask;
import com.talrimex.capp.mandi.fragments.AdsListFragment;
import com.talrimex.capp.mandi.fragments.MyProductsFragment;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UpdateManager;
import com.talrimex.capp.mandi.utils.UserType;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    /**
     * Codes compared with the payload's "view" value in notificationReceived; a code matching none
     * of the three is ignored.
     */
    final int VIEW_APP_UPDATE = 1400;
    final int VIEW_PRODUCT = 1308;
    final int VIEW_MESSAGE = 1307;
    /**
     * Source for preferences, intents, resources, permission checks and the notification service
     * in the methods below.
     */
    private Context context;

    public NotificationReceivedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        // additionalData holds the custom keys sent with the push; when none were sent it is null
        // and the handler does nothing.
        JSONObject data = notification.payload.additionalData;
        // Read here only to gate message notifications; showMessageNotification reads the
        // preference again itself.
        UserType userType = PrefsManager.getInstance(context).getUserType("pref_user_type", UserType.NONE);

        if (data != null) {
            try {
                // getInt throws JSONException when "view" is missing or not numeric; the catch
                // below logs it and drops the notification.
                switch (data.getInt("view")) {
                    case VIEW_APP_UPDATE:
                        handleAppUpdate(data);
                        break;
                    case VIEW_PRODUCT:
                        showProductNotification(context, notification.payload.additionalData);
                        break;
                    case VIEW_MESSAGE:
                        // With no role stored (NONE) message notifications are dropped silently,
                        // since the screen choice in showMessageNotification depends on the role.
                        if (userType != UserType.NONE) {
                            showMessageNotification(data);
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                // Covers, among others, a payload without a nested "data" object, which
                // optJSONObject returns as null before the lookup task is created.
                e.printStackTrace();
            }

        }

    }

    public void showMessageNotification(JSONObject data) {
        UserType userType = PrefsManager.getInstance(context).getUserType("pref_user_type", UserType.NONE);

        // Builds the callback first, which prepares the three intents, then starts the ad lookup
        // by the nested ad_id. Filling the intents and posting the notification happen only when
        // the callback answers.
        new ProductLoadTask(data.optJSONObject("data").optString("ad_id"), new ProductLoadTask.ProductLoadCallback() {


            // These field initializers run before the initializer block below, so chatIntent and
            // summaryIntent already exist when detailIntent is chosen.
            Intent summaryIntent = new Intent(context, AdSummaryActivity.class);
            Intent detailIntent;
            Intent chatIntent = new Intent(context, ChatActvity.class);

            {
                // farmer specific handling
                if (userType == UserType.FARMER) {
                    // For FARMER an "ad"-type message opens the ad detail screen and any other
                    // type opens the messages list; the BUYER branch below is the reverse.
                    if (data.optJSONObject("data").optString("type").equalsIgnoreCase("ad")) {
                        detailIntent = new Intent(context, BuyerAdsDetailActivity.class);
                    } else {
                        detailIntent = new Intent(context, MessagesListActivity.class);
                    }
                }

                // buyer specific
                else if (userType == UserType.BUYER) {
                    if (data.optJSONObject("data").optString("type").equalsIgnoreCase("ad")) {
                        detailIntent = new Intent(context, MessagesListActivity.class);
                    } else {
                        detailIntent = new Intent(context, BuyerAdsDetailActivity.class);
                    }
                }

            }

            @Override
            public void onResult(Products products) {

                // Receives the loaded ad and hands it to the detail and summary screens both as
                // the Products object and as its toCreateAdRequest form. The chat screen is told
                // which sender to open.
                detailIntent.putExtra("product_details", products);
                detailIntent.putExtra("from_msg_notification", true);
                detailIntent.putExtra("ad_details", products.toCreateAdRequest(context));
                chatIntent.putExtra("sender_id", data.optJSONObject("data").optString("sender_id"));
                summaryIntent.putExtra("from_msg_notification", true);
                summaryIntent.putExtra("ad_details", products.toCreateAdRequest(context));
                summaryIntent.putExtra("my_prod", 1);
                showNotification();
            }

            @Override
            public void onEmpty() {
                // No ad was found, so the screens get only the ad id and a no_data_found flag in
                // place of ad data.
                detailIntent.putExtra("no_data_found", true);
                detailIntent.putExtra("ad_id", data.optJSONObject("data").optString("ad_id"));
                summaryIntent.putExtra("no_data_found", true);
                summaryIntent.putExtra("ad_id", data.optJSONObject("data").optString("ad_id"));
                summaryIntent.putExtra("my_prod", 1);
                summaryIntent.putExtra("from_msg_notification", true);
                showNotification();
            }

            private void showNotification() {
                // Shared tail of both callbacks; putting ad_id and from_msg_notification again
                // just overwrites the same keys already set.
                detailIntent.putExtra("ad_id", data.optJSONObject("data").optString("ad_id"));
                detailIntent.putExtra("from_msg_notification", true);

                CreateMessage messageObj = null;
                String message = "";

                try {
                    if (data.has("data")) {
                        // getString returns the nested object's JSON text, which Gson maps onto
                        // CreateMessage. If "data" is absent, messageObj stays null and the chat
                        // intent gets no action.
                        messageObj = new Gson().fromJson(data.getString("data"), CreateMessage.class);
                        detailIntent.putExtra("message_detail", messageObj);
                        chatIntent.putExtra("message_detail", messageObj);
                        chatIntent.putExtra("msg_from_my_prod", 1);
                        Log.d("notify", data.toString());
                        // Gives the chat intent the action it carries when showMessageAlert
                        // broadcasts it locally.
                        chatIntent.setAction("com.talrimex.capp.mandi.new_message");
                    }
                    if (data.has("message")) {
                        message = data.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // the chat's extras go in before the stack below copies the intent
                int m = (int) System.currentTimeMillis() / 1000;
                // The same value serves as bundle id, PendingIntent request code and notification
                // id. A later notification with an equal value replaces this one, and
                // FLAG_UPDATE_CURRENT refreshes a matching pending intent's extras.
                Log.e("notification_id", "" + m);
                chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_msg_notification", true);
                bundle.putString("msg_notification_data", data.toString());
                bundle.putInt("msg_notification_id", m);
                // putExtras merges into the extras already set, so message_detail and the earlier
                // flags are kept.
                chatIntent.putExtras(bundle);

                PendingIntent pendingIntent = null;

                if (userType == UserType.FARMER) {

                    if (data.optJSONObject("data").optString("type").equalsIgnoreCase("ad")) {
                        // Back navigation from chat unwinds this stack in reverse: the detail
                        // screen's declared parents, then the detail screen, then chat.
                        pendingIntent = TaskStackBuilder.create(context)
                                .addNextIntentWithParentStack(detailIntent)
                                .addNextIntent(chatIntent)
                                .getPendingIntent(m, PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        // Non-ad farmer messages: MainActivity with its parents, then summary,
                        // messages list and chat, so back passes through each in turn.
                        pendingIntent = TaskStackBuilder.create(context)
                                .addNextIntentWithParentStack(new Intent(context, MainActivity.class))
                                .addNextIntent(summaryIntent)
                                .addNextIntent(detailIntent)
                                .addNextIntent(chatIntent)
                                .getPendingIntent(m, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                } else if (userType == UserType.BUYER) {

                    if (data.optJSONObject("data").optString("type").equalsIgnoreCase("ad")) {

                        // Buyer ad messages get the long stack, with the messages list as
                        // detailIntent, while other types get the short one; this mirrors the
                        // farmer choice.
                        pendingIntent = TaskStackBuilder.create(context)
                                .addNextIntentWithParentStack(new Intent(context, MainActivity.class))
                                .addNextIntent(summaryIntent)
                                .addNextIntent(detailIntent)
                                .addNextIntent(chatIntent)
                                .getPendingIntent(m, PendingIntent.FLAG_UPDATE_CURRENT);

                    } else {
                        pendingIntent = TaskStackBuilder.create(context)
                                .addNextIntentWithParentStack(detailIntent)
                                .addNextIntent(chatIntent)
                                .getPendingIntent(m, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                }
                // messageObj may be null here when the payload lacked "data"; message defaults to
                // an empty string when "message" is absent.
                showMessageAlert(context, data, chatIntent, pendingIntent, messageObj, message, m);
            }
        }).execute();

    }

    /**
     * Decides between an in-app broadcast alone and a system notification, comparing the session's
     * token with the message's sender id and the session id with its ad id.
     */
    private void showMessageAlert(Context context, JSONObject data, Intent intent, PendingIntent pendingIntent, CreateMessage messageObj, String message, int m) {
        /** Show message without notification when user is in chat activity */
        if (ChatActvity.isInForeground != null && ChatActvity.isInForeground
                && UserSession.getInstance().getToken().equals(messageObj.getSender_id())
                && UserSession.getInstance().getSessionId().equals(messageObj.getAd_id())) {
            // The chat screen is in the foreground and both ids match, so only the local broadcast
            // is sent and no system notification appears.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {  /**
         * update list if user is in any of these activities or relative fragments
         */
            if ((MessagesListActivity.isActive != null && MessagesListActivity.isActive)
                    || (MyProductsFragment.resumed != null && MyProductsFragment.resumed)
                    || (AdsListFragment.isResumed != null && AdsListFragment.isResumed)
                    || (BuyerAdsDetailActivity.isInForeground != null && BuyerAdsDetailActivity.isInForeground
                    || (AdSummaryActivity.isActive != null && AdSummaryActivity.isActive))) {
                // When any listed screen or fragment reports itself active, it gets the same
                // broadcast to update its list, and the notification below is still posted.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            //show notification
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentIntent(pendingIntent)
                    .setChannelId("com.talrimex.capp.mandi");

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Ensures the channel named in setChannelId exists before notify on Android 8 and
            // above.
            createNotificationChannel(notificationManager);
            notificationManager.notify(m, nb.build());
        }
    }


    /**
     * Posts a notification whose tap opens the ad detail screen directly, with no back stack,
     * carrying the raw payload and the notification id.
     */
    private void showProductNotification(Context context, JSONObject jsonObject) {
        Intent intent = new Intent(context, BuyerAdsDetailActivity.class);
        String message = "";

        try {
            if (jsonObject.has("post")) {
                // The "post" value's JSON text is mapped onto Products; without "post" the screen
                // receives no product_details.
                Products products = new Gson().fromJson(jsonObject.getString("post"), Products.class);
                intent.putExtra("product_details", products);

            }

            if (jsonObject.has("message")) {
                message = jsonObject.getString("message");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        int m = (int) System.currentTimeMillis() / 1000;
        Log.e("notification_id", "" + m);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_notification", true);
        bundle.putString("notification_data", jsonObject.toString());
        bundle.putInt("notification_id", m);
        intent.putExtras(bundle);

        // Request code m, together with FLAG_UPDATE_CURRENT, lets an equal id reuse and refresh
        // the pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, m, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(notificationManager);
        // The "default" channel passed here is replaced by setChannelId below, so both builders
        // use the same channel.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent)
                .setChannelId("com.talrimex.capp.mandi");
        // getSystemService can return null; then nothing is posted, but the channel call above has
        // already run.
        if (null != notificationManager) {
            notificationManager.notify(m, nb.build());
        }
    }

    /***
     * add notification channel to show notification on android 8 and above
     */
    private void createNotificationChannel(NotificationManager notificationManager) {
        // Channels exist only from Android 8 (API 26); older versions take the notification as
        // built.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        final String NOTIFICATION_CHANNEL_NAME = "Mandi";
        final String NOTIFICATION_CHANNEL_DESCRIPTION = "Mandi Notification Channel";
        // Creating a channel whose id already exists adds no second channel, so this runs before
        // every notify.
        NotificationChannel channel = new NotificationChannel("com.talrimex.capp.mandi",
                NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
        notificationManager.createNotificationChannel(channel);
    }


    /**
     * Handles OTA updates of app
     */
    private void handleAppUpdate(JSONObject jsonObject) {
        try {
            // getString throws when any of the three keys is missing, which skips the whole
            // update.
            String appName = jsonObject.getString("app_name");
            String appVersion = jsonObject.getString("app_version");
            String appLink = jsonObject.getString("app_link");

            Log.d("APP", "New Version: " + appName + " , " + appVersion + " , " + appLink);

            // App version is dotted, e.g. 1.2.3; one with other characters is not offered
            long remoteVersion = Long.parseLong(appVersion.replace(".", ""));
            // Trace: "2.4.10" becomes 2410. A stored apk_version of 2410 means this version was
            // already recorded, and nothing repeats; -1 means none was recorded.
            long alreadyInDownload = PrefsManager.getInstance(context).getLong("apk_version", -1L);

            // Already in download
            if (alreadyInDownload == remoteVersion) {
                DebugLog.logError("Download", "already in download");
                return;
            }

            // check if we are running the same or a version that is newer than this one
            if (!UpdateManager.getInstance().isVersionAtLeast(context, remoteVersion)) {
                // Spaces become underscores and letters lower-case, so "Mandi App" becomes
                // "mandi_app". The name is stored with the version and link, and apk_version is
                // what the check above compares next time.
                String APP_NAME = appName.replace(" ", "_").toLowerCase();
                PrefsManager.getInstance(context).setString("apk_name", APP_NAME);
                PrefsManager.getInstance(context).setLong("apk_version", remoteVersion);
                PrefsManager.getInstance(context).setString("apk_url", appLink);

                // Without both storage permissions the details stay stored, but no download starts
                // here.
                if (hasStoragePermission())
                    UpdateManager.getInstance().startDownloadService(context);

            }
        } catch (JSONException | NumberFormatException e) {
            // A version containing characters other than digits and dots fails parseLong and ends
            // up here, as does any missing key.
            e.printStackTrace();
        }
    }

    /**
     * Checks if app has storage permission
     *
     * @return boolean
     */
    private boolean hasStoragePermission() {
        // Both write and read external storage must be granted; either one denied returns false.
        return ContextCompat.checkSelfPermission(
                context,
                permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context,
                permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;

    }

}
