/*
 * Builds one JobManager for the process on first use and hands that same instance to app code and
 * to both scheduler services. On Android 5.0 and later it wakes jobs through the framework
 * JobScheduler via SchedulerJobService. On older devices it uses GCM via GcmJobService only when
 * Play services are available, and otherwise sets no scheduler.
 */
package com.talrimex.capp.mandi.network.jobs.services;

import android.content.Context;
import android.os.Build;

import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.birbit.android.jobqueue.JobManager;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Singleton job provider for job manger
 */
public class JobManagerProvider {
    private static JobManager jobManager;

    /**
     * Synchronized so that two concurrent first calls cannot build two managers.
     */
    public static synchronized JobManager getInstance(Context context) {
        if (jobManager == null) {
            jobManager = buildJobManager(context);
        }
        return jobManager;
    }

    private static JobManager buildJobManager(Context context) {
        // Sets the bounds on consumer threads, the load factor that governs adding them, and how
        // long idle consumers stay alive.
        com.birbit.android.jobqueue.config.Configuration.Builder builder = new com.birbit.android.jobqueue.config.Configuration.Builder(context)
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.scheduler(com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService.createSchedulerFor(context, SchedulerJobService.class), true);
        else {
            // 0 means Google Play services are available
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
                builder.scheduler(GcmJobSchedulerService.createSchedulerFor(context, GcmJobService.class), true);
            }

        }
        return new JobManager(builder.build());
    }
}
