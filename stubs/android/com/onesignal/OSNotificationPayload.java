/*
 * Stand-in for the OneSignal push SDK (com.onesignal): the payload of a push. The app never names
 * this class; it reads only f, the push's additional data.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject f;

    public OSNotificationPayload(JSONObject additionalData) {
        f = additionalData;
    }
}
