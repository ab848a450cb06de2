/*
 * Posts a map of product view parameters to the mandi/list/views endpoint as a background job. The
 * job waits for a network connection and is kept across restarts. Through DelayedJob it only posts
 * once a user token exists, and the result of the request goes to a callback that only writes a
 * debug log.
 */
package com.talrimex.capp.mandi.network.jobs;

import android.util.Log;

import okhttp3.ResponseBody;

import com.birbit.android.jobqueue.Params;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.DebugLog;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tracks product view data
 */
public class ProductViewTrackingJob extends DelayedJob {

    private static final String TAG2 = "b";

    private final Map<String, String> viewParams;

    public ProductViewTrackingJob(Map<String, String> viewParams) {
        // Priority 1. persist() stores the job, viewParams included, so it can still run after the
        // process restarts.
        super(new Params(1).requireNetwork().persist());
        this.viewParams = viewParams;
    }

    @Override
    public void onRun() throws Throwable {
        // Throws LoginRequiredException when no token is set, which skips the post and leaves the
        // retry timing to DelayedJob.
        super.onRun();
        ApiClient.getInstance().useApiService().post("mandi/list/views", MandiApplication.getInstance().getHeaders(MandiApplication.getInstance()), viewParams, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DebugLog.logDebug("view-ads-post-success", response.toString());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logDebug("view-ads-post-failure", t.getMessage());
            }
        });

    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Log.d(TAG2, "ProductViewTrackingJob#onCancel(): " + cancelReason);
    }
}
