package com.talrimex.capp.mandi.network.jobs.services;

import com.b.a.a.k_2;
import com.talrimex.capp.mandi.MandiApplication;

public class SchedulerJobService extends com.b.a.a.j.a_2 {
    @Override
    protected k_2 a() {
        return JobManagerProvider.getInstance(MandiApplication.getInstance());
    }
}
