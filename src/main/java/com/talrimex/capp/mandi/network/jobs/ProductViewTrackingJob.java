package com.talrimex.capp.mandi.network.jobs;

import android.util.Log;

import b.ad;

import com.b.a.a.o;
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
        super(new o(1).a().b());
        this.viewParams = viewParams;
    }

    @Override
    public void g() throws Throwable {
        super.g();
        ApiClient.getInstance().useApiService().post("mandi/list/views", MandiApplication.getInstance().getHeaders(MandiApplication.getInstance()), viewParams, new Callback<ad>() {
            @Override
            public void onResponse(Call<ad> call, Response<ad> response) {
                DebugLog.logDebug("view-ads-post-success", response.toString());
            }

            @Override
            public void onFailure(Call<ad> call, Throwable t) {
                DebugLog.logDebug("view-ads-post-failure", t.getMessage());
            }
        });

    }

    @Override
    public void f() {

    }

    @Override
    protected void a(int cancelReason, Throwable throwable) {
        Log.d(TAG2, "ProductViewTrackingJob#onCancel(): " + cancelReason);
    }
}
