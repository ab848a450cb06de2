package com.talrimex.capp.mandi.network.jobs.services;

import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.birbit.android.jobqueue.JobManager;
import com.talrimex.capp.mandi.MandiApplication;

/**
 * Supplies the shared job manager to the GCM based job scheduler
 */
public class GcmJobService extends GcmJobSchedulerService {
    /**
     * Used below Lollipop when Play services are present. It shares the single JobManager with the
     * rest of the app.
     */
    @Override
    protected JobManager getJobManager() {
        return JobManagerProvider.getInstance(MandiApplication.getInstance());
    }
}
