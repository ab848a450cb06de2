/*
 * Runs one HttpClient call on a background thread and passes the result map to a ResponseListener
 * on the main thread. The constructor prepares this task's headers. doRequest installs them as
 * HttpClient's shared header list and makes the call while holding a static lock, so tasks send
 * their requests one at a time and do not mix their headers.
 */
package com.valvilix.capp_sdk.internet;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpRequestTask extends AsyncTask {

    ResponseListener listener;
    int requestId;
    boolean hasError = false;
    boolean errorOnly = false;
    Context context;
    private final ArrayList<String> requestHeaders = new ArrayList<>();
    private static final Object HEADERS_LOCK = new Object();

    /**
     * The cast works only when the caller passes a String[] as the whole varargs array, as
     * executeOnExecutor with new String[]{...} does.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return doRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((HashMap<String, String>) o);

    }

    /**
     * Builds this task's headers; they are put on the shared static header list only while this
     * task's request runs.
     */
    public HttpRequestTask(int requestId, Context context, String accessToken, ResponseListener listener) {
        this.requestId = requestId;
        this.listener = listener;
        this.context = context;
        // Headers are stored as consecutive name/value pairs.
        if (!TextUtils.isEmpty(accessToken)) {
            requestHeaders.add("Authorization");
            requestHeaders.add("Bearer " + accessToken);
        }
        requestHeaders.add("Accept");
        requestHeaders.add("application/json");

    }

    /**
     * One parameter means a GET of that URL; more than one is passed to request() as type, URL and
     * body. Codes 200, 401 and 403 count as no error, and any other code sets hasError.
     */
    protected HashMap<String, String> doRequest(String... params) {
        HashMap<String, String> result = null;
        synchronized (HEADERS_LOCK) {
            HttpClient.headers = requestHeaders;
            if (params.length > 1) {
                result = HttpClient.getInstance().request(params);
            } else {
                result = HttpClient.getInstance().fetch(params[0]);
            }
        }

        if (result != null){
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

    /**
     * Calls the listener with the requestId given at construction, or calls onNoInternetAccess
     * instead when errorOnly is set.
     */
    protected void deliverResult(HashMap<String, String> result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (errorOnly) {
                listener.onNoInternetAccess();
            } else {
                listener.onResponse(requestId, result);
            }
        }
    }

}
