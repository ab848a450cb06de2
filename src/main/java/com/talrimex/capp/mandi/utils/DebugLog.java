/*
 * Wraps Log.e and Log.d behind a guard that compares two string constants and checks that the tag
 * is non-empty.
 */
package com.talrimex.capp.mandi.utils;

import android.text.TextUtils;
import android.util.Log;

public class DebugLog {

    public static void logError(String tag, String message) {
        if (!"prod".equals("prod") && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(tag)) {
            Log.e(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (!"prod".equals("prod") && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(tag)) {
            Log.d(tag, message);
        }
    }
}
