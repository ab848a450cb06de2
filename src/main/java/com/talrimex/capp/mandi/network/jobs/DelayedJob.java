/*
 * Base class for queued jobs that need a logged-in user. onRun throws LoginRequiredException while
 * the application has no user token. The retry policy then backs off from 4000 ms for that case
 * and from 1000 ms for any other failure, so a waiting job keeps retrying until a token exists.
 */
package com.talrimex.capp.mandi.network.jobs;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.talrimex.capp.mandi.MandiApplication;

/**
 * Basic job  does not run unless user is logged in
 */
public abstract class DelayedJob extends Job {
    private static final String TAG = "a";

    protected DelayedJob(Params params) {
        super(params);
    }

    @Override
    public void onRun() throws Throwable {
        // Subclasses call super.onRun() first, so this check runs before their own work.
        if (MandiApplication.getInstance().getUserToken() == null)
            throw new LoginRequiredException();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Log.d(TAG, "DelayedJob#shouldReRunOnThrowable(): " + throwable.toString());
        if (throwable instanceof LoginRequiredException)
            return RetryConstraint.createExponentialBackoff(runCount, 4000L);
        return RetryConstraint.createExponentialBackoff(runCount, 1000L);
    }

    protected class LoginRequiredException extends RuntimeException{

    }
}
