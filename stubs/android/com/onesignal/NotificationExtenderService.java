/*
 * Stand-in for the OneSignal push SDK (com.onesignal): the notification extender service, a
 * Service the app subclasses to see each push before it is shown. onNotificationProcessing gets
 * the push; returning true means the app has handled it. This stand-in
 * receives no pushes by itself and binds to nothing.
 */
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class NotificationExtenderService extends Service {

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
