package com.valvilix.capp_sdk.internet;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs one request on a background thread and delivers the result map to the listener on the main
 * thread.
 */
public class HttpRequestTask extends AsyncTask {

    ResponseListener listener;
    int requestId;
    boolean hasError = false;
    boolean errorOnly = false;
    Context context;

    @Override
    protected Object doInBackground(Object[] params) {
        return doRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((HashMap<String, String>) o);

    }

    /**
     * Replaces the shared static header list, so creating a task changes the headers of any
     * request that has not connected yet.
     */
    public HttpRequestTask(int requestId, Context context, String accessToken, ResponseListener listener) {
        this.requestId = requestId;
        this.listener = listener;
        this.context = context;
        // Headers are stored as consecutive name/value pairs.
        HttpClient.headers = new ArrayList<>();
        if (!TextUtils.isEmpty(accessToken)) {
            HttpClient.headers.add("Authorization");
            HttpClient.headers.add("Bearer " + accessToken);
        }
        HttpClient.headers.add("Accept");
        HttpClient.headers.add("application/json");

    }

    /**
     * One parameter means a GET of that URL; more mean a POST of {type, url, body...}.
     */
    protected HashMap<String, String> doRequest(String... params) {
        HashMap<String, String> result = null;
        if (params.length > 1) {
            result = HttpClient.getInstance().request(params);
        } else {
            result = HttpClient.getInstance().fetch(params[0]);
        }

        if (result != null){
            // 401 and 403 count as success here, matching SyncRunner, which drops the entry on
            // those codes.
            if (result.get("responseCode").equals("200") || result.get("responseCode").equals("403") || result.get("responseCode").equals("401")) {
                hasError = false;
            } else {
                hasError = true;
            }
        }
        if (result != null) {
            Log.e("RESPONSE ANALYTICS", "" + result.toString());
        }

        return result;
    }

    protected void deliverResult(HashMap<String, String> result) {
        super.onPostExecute(result);
        if (listener != null) {
            // errorOnly is never set to true in this class, so onResponse is the path that
            // normally runs.
            if (errorOnly) {
                listener.onNoInternetAccess();
            } else {
                listener.onResponse(requestId, result);
            }
        }
    }

}
