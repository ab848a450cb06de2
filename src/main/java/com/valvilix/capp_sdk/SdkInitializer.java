/*
 * Singleton entry point of an analytics and login SDK. init checks the app id and secret, builds
 * the single instance and starts a location lookup whose result lands in the static latitude and
 * longitude fields. The constructor derives a signing-key hash, loads a stored access token, makes
 * a session token and listens for connectivity changes, so each reconnect reloads the token and
 * starts a sync. sendAnalytics queues events in a local store, each tagged with that session
 * token. login and onActivityResult2 hand authentication to a separate onboarding app through
 * request codes 11 and 12. init must run before getInstance returns anything but null.
 */
package com.valvilix.capp_sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valvilix.capp_sdk.helper.KeyHashHelper;
import com.valvilix.capp_sdk.helper.LocationHelper;
import com.valvilix.capp_sdk.internet.AnalyticsConstants;
import com.valvilix.capp_sdk.internet.HttpClient;
import com.valvilix.capp_sdk.internet.ResultCallback;
import com.valvilix.capp_sdk.internet.SyncronizationService;
import com.valvilix.capp_sdk.internet.storage.AnalyticsStore;
import com.valvilix.capp_sdk.listener.AuthCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits getKeyHash, which supplies appHash, and md5Hex, which hashes the session token.
 */
public class SdkInitializer extends KeyHashHelper {

    /**
     * Created by the first init and kept for the life of the process; later inits only overwrite
     * its context, id and secret.
     */
    private static SdkInitializer instance;
    private String appId = null, appSecret =null, appHash = null;
    private Context context;
    SharedPreferences preferences;
    /**
     * Becomes true after an onboarding result that carries AUTH_COMPLETED.
     */
    private boolean authCompleted = false;
    /**
     * Static, so one value is shared across the process: loadAccessToken fills it from preferences
     * and sendAnalytics overwrites it with the caller's value.
     */
    public static String accessToken;
    /**
     * Filled by LocationHelper once a fix arrives and empty until then, so early events carry
     * empty coordinates.
     */
    public static String latitude = "", longitude = "";
    /**
     * Session id sent as tId with each event; getTokenId regenerates it on a new day or after 30
     * minutes.
     */
    String token;
    boolean ready = false;


    /**
     * Order matters: preferences must be assigned before loadAccessToken reads them. A missing key
     * hash ends construction with NullPointerException before the receiver is registered.
     */
    private SdkInitializer(Activity activity, String appId, String appSecret) {
        this.context = activity.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
        String keyHash = getKeyHash(activity);
        if (keyHash == null) {
            throw new NullPointerException("Exception occured during getting key hashes");
        }
        // getKeyHash encodes with Base64 flag 0, which ends the text with a newline; trim removes
        // it.
        this.appHash = keyHash.trim();
        setServerUrl(null);
        preferences = activity.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        loadAccessToken();
        generateToken();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context, so it keeps firing after the activity is gone;
        // nothing here unregisters it.
        activity.getApplicationContext().registerReceiver(connectivityReceiver, filter);
    }


    private static final String TAG = "CAPP SDK";

    public void setServerUrl(String url ) {
        HttpClient.print(url);
    }


    /*** Information related to shared preferences **/
    private static final String PREFERENCE_FILE = "sharedPref_CAPP";


    /**
     * Initialize Object of CAPP SDK
     *
     * @param activity the Activity.
     * @param appId is unique id of app
     * @param appSecret unique secret key of app
     * */
    public static void init(Activity activity, String appId, String appSecret) {
        // A null or empty id, secret or activity throws NullPointerException before the singleton
        // is touched.
        if (appId==null || appId.equals("")) {
            throw new NullPointerException("App id can not be null or empty");
        }
        if (appSecret==null || appSecret.equals("")) {
            throw new NullPointerException("App Secret can not be null or empty");
        }
        if (activity==null) {
            throw new NullPointerException("Activity instance can not be null or empty");
        }
        // A later init does not redo appHash, the token or the receiver; it only swaps in the new
        // context and credentials.
        if (instance==null) {
            instance = new SdkInitializer(activity, appId, appSecret);
        } else {
            instance.context = activity.getApplicationContext();
            instance.appId = appId;
            instance.appSecret = appSecret;
        }

        // Runs on every init, so each call starts a new location lookup.
        requestLocation(activity);
    }



    /**
     * Request user location
     *
     * @param activity Activity componenent
     * */

    public static void requestLocation(Activity activity) {
        // The helper starts connecting in its constructor and reports back through static fields,
        // so the reference need not be kept.
        LocationHelper helper=new LocationHelper(activity);
    }


    /**
     * Get current instance of SDK
     **/
    public static SdkInitializer getInstance() {
        return instance;
    }

    /**
     * Each connectivity broadcast moves the network check to the thread pool, and onPostExecute
     * brings the result back to the main thread for the token reload.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        return checkConnectivity((String[]) params);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        String status = (String) o;
                        onConnectivityChecked(status);
                    }

                    protected String checkConnectivity(String[] params) {
                        // The answer is returned as a string flag; "false" means no reload.
                        if (HttpClient.isNetworkAvailable(context)) {
                            return "true";
                        } else {
                            return "false";
                        }
                    }

                    protected void onConnectivityChecked(String status) {
                        super.onPostExecute(status);
                        if (status.equalsIgnoreCase("true")) {
                            // Reloading also starts a sync, so stored events are pushed once the
                            // network returns.
                            loadAccessToken();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            }
        }
    };

    /**
     * Builds a random id from seconds since the epoch times 1000 times Math.random, then hashes
     * its UTF-8 bytes to 32 hex chars with md5Hex. Example: 2000000 * 1000 * 0.5 gives the text
     * 1.0E9, and that text is what gets hashed.
     */
    private void generateToken() {
        String uniqueID = getCurrentTimestamp() * 1000 * Math.random() + "";
        ByteArrayInputStream bis = null;
        // StandardCharsets needs API 19. Older devices use the charset name, and its checked
        // exception leaves bis null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bis = new ByteArrayInputStream(uniqueID.getBytes(StandardCharsets.UTF_8));
        } else {
            try {
                bis = new ByteArrayInputStream(uniqueID.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            // If encoding or hashing fails, the unhashed id becomes the token, so token is never
            // left null here.
            if (bis != null) {
                token = md5Hex(bis);
            } else {
                token = uniqueID;
            }
        } catch (IOException e) {
            e.printStackTrace();
            token = uniqueID;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            token = uniqueID;
        }
    }

    /**
     * Load Access Token
     */
    private void loadAccessToken() {
        // The token is null when nothing was saved; the sync starts either way.
        accessToken = preferences.getString("accessToken", null);
        SyncronizationService.startSync(context);
    }

    /**
     * Forward user for login from onboarding appa
     *
     * @throws Exception is exception generated during authentication
     */
    public void login(Activity activity) throws Exception {
        // If the onboarding app is missing, the store page opens with code 12; otherwise the auth
        // request goes out with code 11. Both results come back through onActivityResult2.
        if (!isOnboardingInstalled()) {
            openPlayStore(activity);
        } else {
            startOnboardingAuth(activity);
        }
    }

    /**
     * Open Play store for onboarding app
     **/
    private void openPlayStore(Activity activity) {
        try {
            // Tries the market scheme first and falls back to the web page when no activity
            // handles it.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.talrimex.capp.onboarding")), 12);
        } catch (ActivityNotFoundException anfe) {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.talrimex.capp.onboarding")), 12);
        }
    }

    /**
     * Start authentication in the onboarding app
     **/
    public void startOnboardingAuth(Activity activity) {
        // Targets an explicit component of the onboarding app and passes the credentials, the
        // caller's package and the signing-key hash as extras.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.talrimex.capp.onboarding", "com.talrimex.capp.onboarding.Splash"));
        Bundle bundle = new Bundle();
        bundle.putBoolean("forAuth", true);
        bundle.putString("appId", appId);
        bundle.putString("appSecret", appSecret);
        bundle.putString("package", activity.getPackageName());
        bundle.putString("appHash", appHash);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 11);
    }

    /**
     * get login result from onboarding app
     *
     * @param requestCode a number of request submitted by app itself
     * @param resultCode  a number of result submitted by onboarding app
     * @param data        an intent data for checking whether authentication is completed or not
     **/
    public void onActivityResult2(int requestCode, int resultCode, Intent data, AuthCallback callback, Activity activity) throws Exception {
        // For code 11, RESULT_OK with AUTH_COMPLETED true gives success with the user extra,
        // RESULT_OK without it gives error 2, and any other result gives error 1. For code 12,
        // returning from the store rechecks the install, then retries auth or reports error 1.
        // Other codes are ignored.
        if (requestCode == 11) {
            Log.d(TAG, "in SdkInitializer#onActivityResult(), Result Code: " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                // Expects data with extras whenever the result is RESULT_OK.
                if (data.getExtras().getBoolean("AUTH_COMPLETED")) {
                    authCompleted = true;
                    callback.onAuthSuccess(data.getExtras().getString("user"));
                } else {
                    callback.onAuthError(2);
                }
            } else {
                callback.onAuthError(1);
            }
        } else if (requestCode == 12) {
            // Check for the onboarding app again
            if (isOnboardingInstalled()) {
                startOnboardingAuth(activity);
            } else {
                callback.onAuthError(1);
            }
        }
    }


    /**
     * Returns before the event is stored: a non-null callback gets 0 and "In Queue" right away,
     * even if the background step later fails.
     */
    public void sendAnalytics(final String type, final String screen, final String action, final String label, final String value, final String accessToken, final ResultCallback callback) {
        // Writes the static field, so the caller's token replaces the loaded one for the whole
        // process.
        this.accessToken = accessToken;
        new AsyncTask() {


            @Override
            protected Object doInBackground(Object[] params) {
                return sendEventInBackground((JSONObject[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                JSONObject jObj = (JSONObject) o;
                onEventSent(jObj);
            }

            // Runs on a pool thread. It builds the event, appends it to the local store and starts
            // a sync only when a non-empty access token is known.
            protected JSONObject sendEventInBackground(JSONObject... data) {
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject();
                    jObj.put("type", type);
                    jObj.put("screen", screen);
                    jObj.put("action", action);
                    jObj.put("label", label);
                    jObj.put("value", value);
                    jObj.put("latitude", latitude);
                    jObj.put("longitude", longitude);
                    jObj.put("appId", appId);
                    jObj.put("appSecret", appSecret);
                    jObj.put("appContext", SdkInitializer.this.context.getPackageName());
                    jObj.put("tId", getTokenId());
                    jObj.put("logged_at", getCurrentTimestamp());

                    AnalyticsStore.getInstance(SdkInitializer.this.context).appendEntry(jObj.toString());
                    if(!TextUtils.isEmpty(SdkInitializer.accessToken)) {
                        SyncronizationService.startSync(SdkInitializer.this.context);
                    }
                    Log.d("SdkInitializer", "SdkInitializer Location " +latitude+" "+longitude);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure becomes a RuntimeException on the worker thread, after the
                    // caller was already told "In Queue".
                    throw new RuntimeException("There is issue in sending analytics");
                }
                AnalyticsConstants.fileName = appId;
                SharedPreferences preferences = SdkInitializer.this.context.getSharedPreferences("sharedPref_CAPP", 0);
                // Here accessToken names the parameter, so the caller's token is saved under the
                // key and file that loadAccessToken reads; mode 0 is MODE_PRIVATE.
                preferences.edit().putString("accessToken", accessToken).commit();
                return jObj;
            }

            protected void onEventSent(JSONObject jObj) {
                super.onPostExecute(jObj);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONObject[0]);

        if (callback != null) {
            callback.onResult(0, "In Queue");
        }
    }

    /** Checks whether onboarding app is installed on the user's device or not */
    public boolean isOnboardingInstalled() {
        // Only the lookup matters: NameNotFoundException means not installed, and the version name
        // is discarded.
        PackageManager pMgr = context.getPackageManager();
        try {
            String versionName = pMgr.getPackageInfo("com.talrimex.capp.onboarding", PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException nfe) {
            return false;
        }
        return true;
    }

    /**
     * last_time is written only on refresh, so the 30-minute window counts from the last new
     * token, not from the last event.
     */
    private String getTokenId() {
        long lastTime = getLastTime();
        long currentTime = getCurrentTimestamp();
        if (shouldRefreshToken(lastTime, currentTime)) {
            generateToken();
            preferences.edit().putLong("last_time", currentTime).commit();
        }
        return token;
    }

    /**
     * True when the current calendar day is later than the saved one, or when at least 1800
     * seconds have passed. Example: saved 1000 and now 2799 on the same day gives 1799 and keeps
     * the token; now 2800 refreshes it. With no saved time, the default 0 falls on an earlier day,
     * so the first call refreshes.
     */
    private boolean shouldRefreshToken(long lastSavedTime, long currentTime) {
        Date lastSavedDate = new Date(lastSavedTime * 1000);
        Date currentDate = new Date(currentTime * 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lastSavedTime * 1000);
        // Formatting to day precision and parsing back drops the time of day, so after compares
        // whole days in the device's default zone.
        SimpleDateFormat sb = new SimpleDateFormat("dd/MM/yyyy");
        String formattedCurrent = sb.format(currentDate);
        String formattedLast = sb.format(lastSavedDate);
        try {
            Date currentD = sb.parse(formattedCurrent);
            Date lastD = sb.parse(formattedLast);
            if (currentD.after(lastD)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (currentTime - lastSavedTime >= 1800) {
            return true;
        }
        return false;
    }

    private long getLastTime() {
        return preferences.getLong("last_time", 0L);
    }

    /**
     * Seconds since the epoch; the instant does not depend on the calendar's zone.
     */
    private long getCurrentTimestamp() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Karachi"));
        return cal.getTimeInMillis() / 1000l;
    }

    /**
     * LocationHelper calls this with the same values it has already written to these static
     * fields.
     */
    public void setLocation(String latt,String longt){
        latitude=latt;
        longitude=longt;
    }
}
