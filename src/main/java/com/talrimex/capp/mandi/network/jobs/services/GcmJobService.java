package com.talrimex.capp.mandi.network.jobs.services;

import com.b.a.a.j.c_2;
import com.b.a.a.k_2;
import com.talrimex.capp.mandi.MandiApplication;

/**
 * Supplies the shared job manager to the GCM based job scheduler
 */
public class GcmJobService extends c_2 {
    @Override
    protected k_2 b() {
        return JobManagerProvider.getInstance(MandiApplication.getInstance());
    }
}
