/*
 * Stand-in for play-services-gcm's GcmNetworkManager (com.google.android.gms.gcm), which no
 * registry serves. It keeps the scheduled tasks and runs none of them (there is no Play services
 * here to run them).
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GcmNetworkManager {

    private static GcmNetworkManager instance;

    private final List<Task> scheduled = new ArrayList<>();

    private GcmNetworkManager() {
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        scheduled.add(task);
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        Iterator<Task> tasks = scheduled.iterator();
        while (tasks.hasNext()) {
            if (tasks.next().service == service) {
                tasks.remove();
            }
        }
    }
}
