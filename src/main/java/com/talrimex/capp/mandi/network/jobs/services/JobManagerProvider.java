package com.talrimex.capp.mandi.network.jobs.services;

import android.content.Context;
import android.os.Build;

import com.b.a.a.j.c_2;
import com.b.a.a.k_2;
import com.google.android.gms.common.b_2;

/**
 * Singleton job provider for job manger
 */
public class JobManagerProvider {
    private static k_2 jobManager;

    public static synchronized k_2 getInstance(Context context) {
        if (jobManager == null) {
            jobManager = buildJobManager(context);
        }
        return jobManager;
    }

    private static k_2 buildJobManager(Context context) {
        com.b.a.a.c.a_2.a_3 builder = new com.b.a.a.c.a_2.a_3(context)
                .c(1)
                .b(3)
                .d(3)
                .a(120);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.a(com.b.a.a.j.a_2.a(context, SchedulerJobService.class), true);
        else {
            // 0 means Google Play services are available
            if (b_2.a().a(context) == 0) {
                builder.a(c_2.a(context, GcmJobService.class), true);
            }

        }
        return new k_2(builder.a());
    }
}
