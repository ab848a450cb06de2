/*
 * Callback for a finished request's result map, a no-access signal, and a step to continue with
 * the next item.
 */
package com.valvilix.capp_sdk.internet;

import java.util.HashMap;

public interface ResponseListener {
    public void onResponse(int requestCode, HashMap<String,String> result);
    public void onNoInternetAccess();
    void onNext(int page, boolean isP, Object data);
}
