/*
 * Stand-in for the OneSignal push SDK (com.onesignal), which no registry serves. It keeps the
 * app's handlers and sends nothing: init() keeps the builder with its handlers, so a host or a
 * test can deliver a push through them (getInitBuilder()). Sent tags are kept here (merged by
 * key, as sent) and sent nowhere; getSentTags() reads them back.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class OneSignal {

    private static Builder initBuilder;

    private static final JSONObject sentTags = new JSONObject();

    /**
     * Called when the user opens a notification.
     */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /**
     * Called when a notification arrives.
     */
    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    /**
     * Each key replaces the value sent before under that key.
     */
    public static void sendTags(JSONObject tags) {
        synchronized (sentTags) {
            Iterator<String> keys = tags.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // An empty value is kept as sent; OneSignal deletes a tag sent empty.
                    sentTags.put(key, tags.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A copy of all tags sent so far.
     */
    public static JSONObject getSentTags() {
        synchronized (sentTags) {
            try {
                return new JSONObject(sentTags.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * How a push that arrives while the app is in front is shown.
     */
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * The builder init() last ran on, or null before init().
     */
    public static synchronized Builder getInitBuilder() {
        return initBuilder;
    }

    private static synchronized void setInitBuilder(Builder builder) {
        initBuilder = builder;
    }

    public static class Builder {
        private NotificationReceivedHandler notificationReceivedHandler;
        private NotificationOpenedHandler notificationOpenedHandler;

        Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            // Ignored; the real SDK uses it for in-focus pushes.
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            notificationReceivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            notificationOpenedHandler = handler;
            return this;
        }

        /**
         * Nothing here sends, so nothing keeps it.
         */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean enabled) {
            return this;
        }

        public void init() {
            setInitBuilder(this);
        }

        public NotificationReceivedHandler getNotificationReceivedHandler() {
            return notificationReceivedHandler;
        }

        public NotificationOpenedHandler getNotificationOpenedHandler() {
            return notificationOpenedHandler;
        }
    }
}
