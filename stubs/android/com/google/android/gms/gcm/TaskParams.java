/*
 * Stand-in for play-services-gcm's TaskParams (com.google.android.gms.gcm), which no registry
 * serves: the task handed to GcmTaskService.onRunTask.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {
    private final Bundle extras;

    public TaskParams(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
