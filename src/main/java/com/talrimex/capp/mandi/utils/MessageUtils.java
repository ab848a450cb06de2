package com.talrimex.capp.mandi.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user as toasts.
 */
public class MessageUtils {

    /**
     * The duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showMessage(Context context, String message, int duration) {
        // Shows at once; the calling thread needs a Looper, normally the main thread.
        Toast.makeText(context, message, duration).show();
    }
}
