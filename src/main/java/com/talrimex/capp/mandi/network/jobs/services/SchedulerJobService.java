/*
 * Supplies the shared JobManager to the framework JobScheduler service used on Android 5.0 and
 * later.
 */
package com.talrimex.capp.mandi.network.jobs.services;

import com.birbit.android.jobqueue.JobManager;
import com.talrimex.capp.mandi.MandiApplication;

public class SchedulerJobService extends com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService {
    @Override
    protected JobManager getJobManager() {
        return JobManagerProvider.getInstance(MandiApplication.getInstance());
    }
}
