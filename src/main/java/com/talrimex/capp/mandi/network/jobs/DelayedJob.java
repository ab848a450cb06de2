package com.talrimex.capp.mandi.network.jobs;

import android.util.Log;

import com.b.a.a.i_2;
import com.b.a.a.o;
import com.b.a.a.q;
import com.talrimex.capp.mandi.MandiApplication;

/**
 * Basic job  does not run unless user is logged in
 */
public abstract class DelayedJob extends i_2 {
    private static final String TAG = "a";

    protected DelayedJob(o params) {
        super(params);
    }

    @Override
    public void g() throws Throwable {
        if (MandiApplication.getInstance().getUserToken() == null)
            throw new LoginRequiredException();
    }

    @Override
    protected q a(Throwable throwable, int runCount, int maxRunCount) {
        Log.d(TAG, "DelayedJob#shouldReRunOnThrowable(): " + throwable.toString());
        if (throwable instanceof LoginRequiredException)
            return q.a(runCount, 4000L);
        return q.a(runCount, 1000L);
    }

    protected class LoginRequiredException extends RuntimeException{

    }
}
