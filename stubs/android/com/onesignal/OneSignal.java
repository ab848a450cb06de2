/*
 * Stand-in for the OneSignal push SDK (com.onesignal), which no registry serves. It keeps the
 * app's handlers and sends nothing: init() keeps the builder with its handlers, so a host or a
 * test can deliver a push through them (getInitBuilder()).
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    private static Builder initBuilder;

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
        private ak.k notificationReceivedHandler;
        private ak.j notificationOpenedHandler;

        Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder setNotificationReceivedHandler(ak.k handler) {
            notificationReceivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(ak.j handler) {
            notificationOpenedHandler = handler;
            return this;
        }

        /**
         * Obfuscated; by its place in the chain the unsubscribe-when-notifications-are-disabled
         * flag (a guess). Nothing here sends, so nothing keeps it.
         */
        public Builder a(boolean enabled) {
            return this;
        }

        public void init() {
            setInitBuilder(this);
        }

        public ak.k getNotificationReceivedHandler() {
            return notificationReceivedHandler;
        }

        public ak.j getNotificationOpenedHandler() {
            return notificationOpenedHandler;
        }
    }
}
