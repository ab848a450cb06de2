/*
 * Stand-in for the OneSignal push SDK (com.onesignal): z is the obfuscated name of a received
 * notification; d is its payload.
 */
package com.onesignal;

public class z {
    public OSNotificationPayload d;

    public z(OSNotificationPayload payload) {
        d = payload;
    }
}
