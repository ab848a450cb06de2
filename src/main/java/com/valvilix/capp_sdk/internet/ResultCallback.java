/*
 * Callback that carries an integer code and a message for one finished operation.
 */
package com.valvilix.capp_sdk.internet;

public interface ResultCallback {
    public void onResult(int code, String message);
}
