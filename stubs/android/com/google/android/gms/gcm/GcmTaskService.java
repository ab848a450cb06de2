/*
 * Stand-in for play-services-gcm's GcmTaskService (com.google.android.gms.gcm), which no registry
 * serves; jobqueue's GcmJobSchedulerService extends it. A Service whose onRunTask runs one
 * scheduled task. Nothing here starts tasks: GcmNetworkManager keeps none.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        // Real one returns a binder.
        return null;
    }
}
