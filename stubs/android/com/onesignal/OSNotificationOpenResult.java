/*
 * Stand-in for the OneSignal push SDK (com.onesignal): the result handed to the
 * notification-opened handler, holding the notification that was opened.
 */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;

    public OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
