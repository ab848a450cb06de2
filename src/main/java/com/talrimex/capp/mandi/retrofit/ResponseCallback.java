/*
 * Turns Retrofit results into ApiListener calls for one request id. onResponse copies the status
 * and either the body or the error body into an ApiResponse. 2xx replies go through
 * dispatchResult, which runs onResultReady on a pool thread and then picks onSuccess or onError on
 * the main thread; other codes go straight to onError. Transport failures reach onError with a
 * null response unless the call was canceled.
 */
package com.talrimex.capp.mandi.retrofit;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonElement;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback implements Callback<JsonElement> {

    ApiListener listener;
    int requestId;

    public ResponseCallback(int requestId, ApiListener listener) {
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {


        Log.e("RESPONSE", response.code() + "," + response.body());


        if (response != null) {
            final ApiResponse apiResponse = new ApiResponse();
            // A parsed JSON body is stored as its string form; the raw error body is read only
            // when that is absent, and a read failure leaves it empty.
            if (response.body() != null) {
                apiResponse.setBody(response.body().toString());
            } else if (response.errorBody() != null) {
                try {
                    apiResponse.setErrorBody(response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            apiResponse.setStatusCode(response.code());

            // isSuccessful covers every 2xx code, but only 200 later counts as success: a 201 or
            // 204 reply runs onResultReady and then onError.
            if (response.isSuccessful()) {
                dispatchResult(apiResponse);
            } else {
                if (response != null) {
                    try {
                        listener.onError(requestId, apiResponse, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {

        Log.e("RESPONSE ERROR", "" + t.getLocalizedMessage());
        t.printStackTrace();

        // Canceling through ApiClient.cancel ends up here and is not reported to the listener.
        if (!call.isCanceled()) {
            try {
                if (listener != null) {
                    listener.onError(requestId, null, new Exception());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * doInBackground runs on AsyncTask's thread pool, so onResultReady must not touch views;
     * onPostExecute runs on the main thread after it returns, so onSuccess or onError sees
     * whatever onResultReady did.
     */
    public void dispatchResult(final ApiResponse apiResponse) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {

                if (listener != null) {
                    listener.onResultReady(requestId, apiResponse);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                if (apiResponse.getStatusCode() == 200) {
                    if (listener != null) {
                        listener.onSuccess(requestId, apiResponse);
                    }
                } else {
                    try {
                        if (listener != null) {
                            listener.onError(requestId, apiResponse, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
