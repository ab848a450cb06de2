/*
 * Callback contract for ResponseCallback, keyed by the request id; on 2xx replies onResultReady
 * runs on a background thread before onSuccess or onError.
 */
package com.talrimex.capp.mandi.retrofit;

import org.json.JSONException;

public interface ApiListener {

    void onSuccess(int id, ApiResponse response);

    void onError(int id, ApiResponse response, Exception ex) throws JSONException;

    void onResultReady(int id, ApiResponse response);

}
