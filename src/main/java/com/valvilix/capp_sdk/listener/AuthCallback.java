/*
 * Receives the login outcome: error 1 or 2, or the user string.
 */
package com.valvilix.capp_sdk.listener;

public interface AuthCallback {

    void onAuthError(int errorCode);

    void onAuthSuccess(String authToken);
}
