/*
 * Stand-in for play-services-gcm's Task (com.google.android.gms.gcm), which no registry serves:
 * what GcmNetworkManager schedules.
 */
package com.google.android.gms.gcm;

public abstract class Task {

    Task() {
    }
}
