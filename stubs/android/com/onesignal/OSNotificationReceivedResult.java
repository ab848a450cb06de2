/*
 * Stand-in for the OneSignal push SDK (com.onesignal): the result handed to a notification
 * extender service, holding the payload of the push.
 */
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;

    public OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
