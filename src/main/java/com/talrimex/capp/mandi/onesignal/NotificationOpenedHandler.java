/*
 * Receives OneSignal notification-open events, keeping the context given at construction and
 * reading the opened notification's payload.
 */
package com.talrimex.capp.mandi.onesignal;

import android.content.Context;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Notification handler for one signal
 *
 */
public class NotificationOpenedHandler  implements OneSignal.NotificationOpenedHandler {

    private Context context;

    public NotificationOpenedHandler(Context context) {
        this.context = context;
    }
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // additionalData holds the custom key-value data sent with the notification.
        JSONObject data = result.notification.payload.additionalData;

    }
}
