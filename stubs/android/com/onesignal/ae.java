/*
 * Stand-in for the OneSignal push SDK (com.onesignal): ae is the obfuscated name of the result
 * handed to a notification extender service (s); c is the payload of the push.
 */
package com.onesignal;

public class ae {
    public OSNotificationPayload c;

    public ae(OSNotificationPayload payload) {
        c = payload;
    }
}
