/*
 * Intercepts incoming OneSignal notifications; returning true marks each one as handled here, so
 * OneSignal does not show its own notification.
 */
package com.talrimex.capp.mandi.onesignal;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

public class NotificationExtender extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {

        // Read properties from result.
        JSONObject data = receivedResult.payload.additionalData;
        return true;
    }
}
