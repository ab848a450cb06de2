/*
 * Stand-in for the OneSignal push SDK (com.onesignal): the payload of a push. The app never names
 * this class; it reads only additionalData.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;

    public OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
