/*
 * Runs the analytics upload in a foreground service. startSync starts the service only when it is
 * not already found running. onCreate moves it to the foreground on Android 8.0 and later, and
 * each start command launches a new SyncRunner with the service as its callback. When the runner
 * reports that it has finished, the service stops itself. The notification's title and large icon
 * come from saved preferences.
 */
package com.valvilix.capp_sdk.internet;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public  class SyncronizationService extends Service implements SyncRunner.SyncCallback {
    Handler handler = new Handler();
    String lastStatus = "-1";
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
    }

    /**
     * Synchronized so two callers in this process cannot both pass the running check at the same
     * moment.
     */
    public static synchronized void startSync(Context context) {
        if (!isServiceRunning(context, SyncronizationService.class)) {
            final Intent serviceIntent = new Intent(context, SyncronizationService.class);
            // On Android 8.0 and later this requires the service to call startForeground soon
            // after it starts, which onCreate does.
            ContextCompat.startForegroundService(context, serviceIntent);
        }
    }



    /**
     * Matches a running service by class name only when its process name equals the package name,
     * so a service running in a separately named process is not found.
     */
    private static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (context.getPackageName().equals(runningServiceInfo.process)) {
                if (service.getName().equals(runningServiceInfo.service.getClassName())) {
                    Log.i("Service isSyncRun?", "true");
                    return true;
                }
            }
        }
        Log.i("Service isSyncRun?", "false");
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service Started", "true");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The notification id must be non-zero for startForeground to accept it.
            startForeground(1, createNotification());
        }

    }


    private synchronized Notification createNotification() {
        // Missing preferences fall back to icon id 0 and a default title.
        SharedPreferences prefs = this.getSharedPreferences("CappPrefs", Context.MODE_PRIVATE);
        int appIcon = prefs.getInt("app_icon_id", 0);
        String appTitle = prefs.getString("app_name", "Acme");
        Bitmap icon = BitmapFactory.decodeResource(getResources(), appIcon);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(icon)
                .setContentTitle(appTitle)
                .setChannelId(createNotificationChannel2())
                .setContentText("Acme Synchronization Service")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        return mBuilder.build();
    }
    /**
     * Returns an empty channel id before Android 8.0, where channels do not exist; on later
     * versions it registers the channel on each call and returns its id.
     */
    private String createNotificationChannel2() {
        String id = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            id = "com.valvilix.capp_sdkSyncService";
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // IMPORTANCE_LOW keeps the ongoing foreground notification from alerting the user.
            NotificationChannel mChannel = new NotificationChannel(id, "Acme SDK Sync Service", NotificationManager.IMPORTANCE_LOW);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotifyMgr.createNotificationChannel(mChannel);
        }
        return id;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command creates a new runner. START_STICKY lets the system recreate the
        // service after it is killed and call this method again with a null intent.
        new SyncRunner().start(getApplicationContext(), this);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("Service onDestroy", "true");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder has no methods, so a bound client gets only a handle.
        return binder;
    }

    @Override
    public void onFinished() {
        Log.e("Service destroy", "true");
        stopSelf();
    }
}
