package com.talrimex.capp.mandi.onesignal;

import com.onesignal.ae;
import com.onesignal.s;

import org.json.JSONObject;

public class NotificationExtender extends s {
    @Override
    protected boolean a(ae receivedResult) {

        // Read properties from result.
        JSONObject data = receivedResult.c.f;
        return true;
    }
}
