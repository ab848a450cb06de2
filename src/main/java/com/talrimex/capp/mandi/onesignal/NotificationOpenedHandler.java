package com.talrimex.capp.mandi.onesignal;

import android.content.Context;

import com.onesignal.ac;
import com.onesignal.ak;

import org.json.JSONObject;

/**
 * Notification handler for one signal
 *
 */
public class NotificationOpenedHandler  implements ak.j {

    private Context context;

    public NotificationOpenedHandler(Context context) {
        this.context = context;
    }
    @Override
    public void a(ac result) {
        JSONObject data = result.a.d.f;

    }
}
