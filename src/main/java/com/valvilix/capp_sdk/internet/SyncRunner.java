/*
 * Uploads stored analytics entries one at a time. onNext takes the entry after currentKey from
 * AnalyticsStore and posts its body as raw JSON to analyticsUrl. onResponse then uses the result
 * to delete the entry, move on, clear the store or stop. Each response starts the next request, so
 * at most one upload is in flight, and every path that ends the chain calls
 * SyncCallback.onFinished. Call start first, because the listener reads the context and callback
 * that start stores.
 */
package com.valvilix.capp_sdk.internet;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import com.valvilix.capp_sdk.SdkInitializer;
import com.valvilix.capp_sdk.internet.storage.AnalyticsStore;

class SyncRunner {
    Context context;
    SyncCallback callback;


    public void start(Context context, SyncCallback callback){
        this.context = context;
        this.callback = callback;

        responseListener.onNext(0, false, null);

    }

    public interface SyncCallback {
        public void onFinished();

    }

    /**
     * currentKey starts at "0" and becomes the key of each fetched entry; keys keeps the entry
     * from the latest fetch.
     */
    ResponseListener responseListener = new ResponseListener() {

        String[] keys = null;
        String lastKey = null;
        String currentKey = "0";


        @Override
        public void onResponse(int requestCode, HashMap<String, String> result) {
            Log.e("DATA Result", "" + result);

            if (result != null) {
                // This check runs before the status code: an Unauthenticated reply drops every
                // stored entry and stops.
                if (result.get("response").contains("Unauthenticated")) {
                    AnalyticsStore.getInstance(context).clearAll();
                    callback.onFinished();
                } else if (result.get("responseCode").equals("200") || result.get("responseCode").equals("403") || result.get("responseCode").equals("401")) {
                    AnalyticsStore.getInstance(context).removeEntry(currentKey);
                    onNext(0, false, null);
                } else if (result.get("responseCode").equals("0") || result.get("responseCode").equals("-2") || result.get("responseCode").equals("-1")) {
                    callback.onFinished();
                } else {
                    // Any other server code keeps the entry and asks the store for the next one
                    // after currentKey.
                    onNext(0, false, null);
                }
            } else {
                callback.onFinished();
            }
        }

        @Override
        public synchronized void onNoInternetAccess() {
            Log.e("DATA Result", "noInternetAccess ");
            // Marks the entry from the latest fetch as unsent before stopping.
            AnalyticsStore.getInstance(context).markUnsent(keys[0]);
            lastKey = null;
            callback.onFinished();

        }

        @Override
        public void onNext(int page, boolean isP, Object data) {
            // Without an access token nothing is sent and the run ends at once.
            if (!TextUtils.isEmpty(SdkInitializer.accessToken)){
                // Entry layout: [0] key, [1] request body.
                keys =   AnalyticsStore.getInstance(context).getNextEntry(currentKey);
                if (keys != null && keys.length > 0) {
                    currentKey = keys[0];

                    requestTask = new HttpRequestTask(0, context, SdkInitializer.accessToken, this);
                    // THREAD_POOL_EXECUTOR lets this upload run alongside other AsyncTasks instead
                    // of waiting on the default serial executor; requests still take turns on
                    // HttpRequestTask's header lock.
                    requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{HttpClient.rawType, HttpClient.analyticsUrl, keys[1]});

                } else {
                    callback.onFinished();
                }
            }else {
                callback.onFinished();
            }

        }
    };


    HttpRequestTask requestTask;
}
