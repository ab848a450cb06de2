/*
 * Stand-in for play-services-gcm's GcmNetworkManager (com.google.android.gms.gcm), which no
 * registry serves. There is no Play services here to run scheduled tasks, so it keeps none
 * (jobqueue schedules through it only before Lollipop).
 */
package com.google.android.gms.gcm;

import android.content.Context;

public class GcmNetworkManager {

    private static GcmNetworkManager instance;

    private GcmNetworkManager() {
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    /**
     * Keeps nothing; the real one schedules the task.
     */
    public void schedule(Task task) {
    }

    public void cancelAllTasks(Class<? extends GcmTaskService> service) {
    }
}
