/*
 * Decides whether a newer build of the app is published and reports the outcome to an
 * ErrorAwareCallback as an integer code. A stored timestamp limits remote checks to one per day.
 * Otherwise it queues an identity-service request, reads the JSON entry keyed by the app's package
 * name, and compares its dotted version, flattened to a number, with the installed one through
 * UpdateManager. A newer build's name, version and link are saved to PrefsManager; otherwise old
 * APK files are deleted.
 */
package com.talrimex.capp.mandi.network;

import android.content.Context;

import okhttp3.ResponseBody;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.callback.ErrorAwareCallback;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.MessageUtils;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UpdateManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the system for app update.
 */
public class UpdateChecker {

    private static final String logTag = "a";

    /**
     * Checks to see if app update is available.
     */
    public static void checkForUpdate(final Context context, final ErrorAwareCallback<Integer> callback) {
        final long appUpdateInterval = 1000L * 60 * 60 * 24; // A day in milliseconds
        final PrefsManager preferencesManager = PrefsManager.getInstance(context);
        long lastPrefTime = preferencesManager.getLong("app_update_time", 0);

        // A stored time of 0 means no check has finished yet, so the throttle is skipped;
        // otherwise -2 signals that the last check was under a day ago.
        if(lastPrefTime != 0 && lastPrefTime + appUpdateInterval > System.currentTimeMillis()) {
            // Don't check for updates too regularly
            callback.onSuccess(-2);
            return;
        }

        // Uses the identity service without certificate pinning
        final Call<ResponseBody> call = ApiClient.createUnpinned().useIdentityService().getService().checkUpdate();

        // The call is built first but only enqueued when the network is up, so an offline device
        // never sends a request.
        if(!ApiClient.isNetworkAvailable()) {
            MessageUtils.showMessage(context, context.getString(R.string.network_not_available), 0);
            callback.onFailure(null, new ApiClient.NetworkUnavailableException(context));
            return;
        }

        DebugLog.logDebug(logTag,"in " + logTag + ".checkUpdate()");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DebugLog.logError(logTag, "in " + logTag + ".checkUpdate.Callback#onResponse()");
                // A null body fails without touching the timestamp, so the next call retries
                // instead of waiting a day.
                if (response.body() == null) {
                    callback.onFailure(null);
                    return;
                }

                // Updates the time of interval so it only checks for update after a day from now
                preferencesManager.setLong("app_update_time", System.currentTimeMillis());

                // The timestamp is stored before parsing, so a malformed reply still blocks
                // rechecks for a day.
                try {
                    final String responseJson = response.body().string();
                    DebugLog.logDebug(logTag, "response.body().toString(): " + responseJson);
                    final JSONObject data = new JSONObject(responseJson);
                    String jsonVersion = "";
                    String jsonName = "";
                    String jsonLink = "";

                    // A reply without this package's key counts as no update rather than a
                    // failure.
                    if (data.has(context.getPackageName())) {

                        final JSONObject jsonObject = data.getJSONObject(context.getPackageName());
                        jsonName = jsonObject.getString("app_name");
                        jsonVersion = jsonObject.getString("app_version");
                        jsonLink = jsonObject.getString("app_link");

                        DebugLog.logDebug(logTag, "New Version: " + jsonName + " , " + jsonVersion + " , " + jsonLink);

                        // Dots are stripped before parsing, so "1.2.3" becomes 123; a non-numeric
                        // part throws NumberFormatException, which the catch below turns into a
                        // failure.
                        final long newVersion = Long.parseLong(jsonVersion.replace(".", ""));

                        if (!UpdateManager.getInstance().isVersionAtLeast(context, newVersion)) {
                            // The saved name is lowercase with underscores, so "Mandi App" becomes
                            // "mandi_app".
                            final String newName = jsonName.replace(" ", "_").toLowerCase();
                            preferencesManager.setString("apk_name", newName);
                            preferencesManager.setLong("apk_version", newVersion);
                            preferencesManager.setString("apk_url", jsonLink);
                            // The HTTP status, such as 200, is the only success code that means an
                            // update is available; -1 and -2 are the others.
                            callback.onSuccess(response.code());
                        } else {
                            UpdateManager.getInstance().deleteOldApks(context);
                            callback.onSuccess(-1);
                        }
                    } else {
                        UpdateManager.getInstance().deleteOldApks(context);
                        callback.onSuccess(-1);
                    }
                } catch (JSONException | IOException | NumberFormatException e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logDebug(logTag, "in " + logTag + ".checkUpdate.Callback#onFailure()");
                // Transport errors reach the caller as a failure with a null first argument and no
                // exception.
                callback.onFailure(null);
            }
        });

    }
}
