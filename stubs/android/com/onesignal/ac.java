/*
 * Stand-in for the OneSignal push SDK (com.onesignal): ac is the obfuscated name of the result
 * handed to the notification-opened handler; a is the notification that was opened.
 */
package com.onesignal;

public class ac {
    public z a;

    public ac(z notification) {
        a = notification;
    }
}
