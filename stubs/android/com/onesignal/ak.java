/*
 * Stand-in for the OneSignal push SDK (com.onesignal), under the obfuscated names the app uses:
 * ak holds the handler interfaces (j = notification opened, k = notification received) and
 * a(JSONObject) = sendTags. The tags are kept here (merged by key, as sent) and sent nowhere;
 * getSentTags() reads them back.
 */
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class ak {

    private static final JSONObject sentTags = new JSONObject();

    /**
     * Called when the user opens a notification.
     */
    public interface j {
        void a(ac result);
    }

    /**
     * Called when a notification arrives.
     */
    public interface k {
        void a(z notification);
    }

    /**
     * sendTags: each key replaces the value sent before under that key.
     */
    public static void a(JSONObject tags) {
        synchronized (sentTags) {
            Iterator<String> keys = tags.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    sentTags.put(key, tags.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A copy of all tags sent so far.
     */
    public static JSONObject getSentTags() {
        synchronized (sentTags) {
            try {
                return new JSONObject(sentTags.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
