/*
 * Stand-in for play-services-gcm's Task (com.google.android.gms.gcm), which no registry serves:
 * what GcmNetworkManager schedules.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {
    final Class<? extends GcmTaskService> service;
    final String tag;
    final Bundle extras;
    final boolean persisted;
    final int requiredNetwork;

    Task(Class<? extends GcmTaskService> service, String tag, Bundle extras, boolean persisted,
         int requiredNetwork) {
        this.service = service;
        this.tag = tag;
        this.extras = extras;
        this.persisted = persisted;
        this.requiredNetwork = requiredNetwork;
    }
}
