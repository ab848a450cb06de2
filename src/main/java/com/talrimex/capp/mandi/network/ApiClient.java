/*
 * Builds the app's HTTP client and sends requests through it. The constructor creates one
 * OkHttpClient, adding certificate pinning and a custom TLS setup when asked to, and two Retrofit
 * instances with different base URLs over that same client. Callers get the shared pinned instance
 * or a fresh unpinned one, pick a base URL with useIdentityService or useApiService, and then call
 * get, post, put, delete or upload. Every request method first runs failIfOffline, which requires
 * a selected service and reports a missing network through the callback instead of sending
 * anything.
 */
package com.talrimex.capp.mandi.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;
import okhttp3.CertificatePinner;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.utils.CryptoUtils;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/* This class creates and
* initializes the network connection
* using retrofit framework.
 */
public class ApiClient {

    private static final String logTag = "b";

    /**
     * Shared pinned client, created on the first getInstance call and reused after that;
     * createUnpinned never stores its result here.
     */
    private static ApiClient instance;
    private WebService identityService;
    private WebService apiService;
    /**
     * The WebService that request methods send through; it stays null until one of the use methods
     * runs, and failIfOffline rejects a null value.
     */
    private WebService service;
    private Context context;
    /**
     * Starts empty in each new object and is filled from pinHash by CryptoUtils.decrypt while a
     * pinned client is built; the result follows the sha256/ prefix in the pin.
     */
    private String pinKey = "";
    private String pinHash = "5cc1c77e1e35b2180ee47e09c04748b90fea46ee5453230a8fa95c83b1c5b130c15bc8268bce5a714d9c9f43d1e108c3";

    /**
     * Both Retrofit instances share the one OkHttpClient built here, so pinning, TLS settings and
     * timeouts are the same for both base URLs; pinned=false skips all of the TLS setup.
     */
    private ApiClient(Context context, boolean pinned) {
        this.context = context;


        final String baseUrl = "https://id.app-portal.example/";
        final String production_baseUrl = "https://mandiapi.app-portal.example/api/v1/";


        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();

        if (pinned) {
            try {
                // Decrypts only when no key is set yet and a hash exists; any exception is printed
                // and leaves pinKey empty, which skips the pinning block below.
                if (TextUtils.isEmpty(pinKey) && !TextUtils.isEmpty(pinHash)) {
                    pinKey = CryptoUtils.decrypt(pinHash);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Logs only whether a key exists, masked as asterisks, never the key itself.
            Log.d("KEY", TextUtils.isEmpty(pinKey) ? "" : "****");
            // With an empty key, none of the pinning, connection spec or socket factory settings
            // are applied, and the client keeps OkHttp's defaults.
            if (!TextUtils.isEmpty(pinKey)) {
                // The wildcard pattern matches hosts one label below the portal domain, and
                // connections to them must present a certificate whose public key hash equals the
                // pin.
                CertificatePinner certificatePinner = new CertificatePinner.Builder()
                        .add("*.app-portal.example", "sha256/" + pinKey)
                        .build();
                okHttpClient.certificatePinner(certificatePinner);
                Log.d("KEY PINNED", okHttpClient.toString() + "");

                    // Limits connections to TLS 1.1 and 1.2 and to the listed cipher suites,
                    // starting from OkHttp's MODERN_TLS spec.
                    ConnectionSpec.Builder csBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
                            .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                    CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256);
                    csBuilder.build();

                    // On KeyManagementException or NoSuchAlgorithmException, the error is logged,
                    // the default socket factory and connection specs stay in place, and the
                    // certificate pinner set above still applies.
                    try {
                        TlsSocketFactory mSSLSocketFactory = new TlsSocketFactory();
                        X509TrustManager x509TrustManager;
                        x509TrustManager = mSSLSocketFactory.getTrustManager();
                        okHttpClient.sslSocketFactory(mSSLSocketFactory, x509TrustManager);
                        // A single-item list makes this the only allowed spec, so this client
                        // can't make plain http connections.
                        okHttpClient.connectionSpecs(Collections.singletonList(csBuilder.build()));
                    } catch (KeyManagementException | NoSuchAlgorithmException e) {
                        Log.d(logTag, "Failed to create Socket connection ");
                        e.printStackTrace();
                    }

            }
        }

        // Connections may take up to one minute to open and reads may wait up to 30 seconds; the
        // write timeout keeps OkHttp's default.
        final OkHttpClient httpClient = okHttpClient
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Relative URLs passed to the request methods resolve against this base; an absolute URL
        // replaces it, as Retrofit's @Url does.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        final Retrofit apiRetrofit = new Retrofit.Builder()
                .baseUrl(production_baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Both fields use the same interface, so every WebService method can go through either
        // one; only the base URL differs.
        identityService = retrofit.create(WebService.class);
        apiService = apiRetrofit.create(WebService.class);
        service = null;
    }

    /**
     * Clears the service choice on every call, so each caller of the shared instance must call a
     * use method again before sending requests.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient(MandiApplication.getInstance(), true);
        }

        instance.service = null; // Clean any previous state

        return instance;
    }

    /**
     * Returns a new object on each call, without pinning or the custom TLS settings, and doesn't
     * touch the shared instance.
     */
    public static ApiClient createUnpinned() {
        return new ApiClient(MandiApplication.getInstance(), false);
    }

    /**
     * True only when there is an active network that reports itself both available and connected.
     */
    public static boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) MandiApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null &&
                activeNetworkInfo.isAvailable() &&
                activeNetworkInfo.isConnected();
    }

    /**
     * Extends Throwable rather than Exception so it can be passed to Callback.onFailure; its
     * message comes from a string resource, which is why it needs a Context.
     */
    public static class NetworkUnavailableException extends Throwable {

        NetworkUnavailableException(Context context) {
            super(context.getString(R.string.network_not_available));
        }
    }

    /**
     * Sets service to the WebService to use. This must be called
     * before any calls to get(), post(), etc are made.
     */
    public ApiClient useIdentityService() {
        service = identityService;
        return this;
    }

    /**
     * Selects the API base URL, following the same contract as useIdentityService, and returns
     * this so a request can be chained, e.g. getInstance().useApiService().post(...).
     */
    public ApiClient useApiService() {
        service = apiService;
        return this;
    }

    /**
     * Returns null when no service has been selected since the last getInstance call.
     */
    public WebService getService() {
        return service;
    }

    /**
     * @param callback The callback given here would handle the call
     *                 failure which would be caused when network
     *                 disconnected or other call errors.
     */
    public Call<ResponseBody> get(String url, Map<String, String> headers,
                                 Map<String, String> params, Callback<ResponseBody> callback) {

        // When offline, the callback's onFailure has already run synchronously, so callers get
        // null instead of a Call.
        if (failIfOffline(callback)) {
            return null;
        }

        Call<ResponseBody> call;

        // Picks the overload by which maps are given: no maps uses the URL-only call, headers
        // without params uses the header call, and any params map uses the query-map call.
        if (headers == null && params == null) {
            call = service.get(url);
        } else if (params == null) {
            call = service.get(url, headers);
        } else {
            call = service.get(url, headers, params);
        }

        // The request runs asynchronously and the callback receives the result; the returned Call
        // lets the caller cancel it.
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends a DELETE without a body; the headers map is passed on unchanged.
     */
    public void delete(String url, Map<String, String> headers, Callback<ResponseBody> callback) {
        if (failIfOffline(callback)) {
            return;
        }

        service.delete(url, headers).enqueue(callback);
    }

    /**
     * @param headers This can be null for no headers.
     */
    public Call<ResponseBody> post(String url, Map<String,
            String> headers, Map<String, String> params, Callback<ResponseBody> callback) {

        if (failIfOffline(callback)) {
            return null;
        }

        Call<ResponseBody> call;

        if (headers == null && params == null) {
            call = service.post(url);
        } else if (params == null) {
            call = service.post(url, headers);
        } else {
            // Replaces null headers with an empty map, because Retrofit rejects a null @HeaderMap.
            if (headers == null) {
                headers = new HashMap<>();
            }

            // Sends the params as form-encoded fields in the request body.
            call = service.post(url, headers, params);
        }

        call.enqueue(callback);
        return call;
    }

    /**
     * @param headers This can be null for no headers.
     */
    public void put(String url, Map<String, String> headers, Map<String,
            String> params, Callback<ResponseBody> callback) {

        if (failIfOffline(callback)) {
            return;
        }

        // Always uses the form-encoded overload, so headers are replaced with an empty map when
        // null, and params are passed as given.
        if (headers == null) {
            headers = new HashMap<>();
        }

        service.put(url, headers, params).enqueue(callback);
    }

    /**
     * Builds a multipart POST from text parts and file parts; partData and files are iterated
     * directly, so both must be non-null, though either may be empty.
     */
    public Call<ResponseBody> upload(String url, Map<String, String> headers, Map<String,
            String> partData, Map<String, File> files,
                                    ProgressRequestBody.ProgressListener progressListener, Callback<ResponseBody> callback) {

        if (failIfOffline(callback)) {
            return null;
        }

        // This map is used to store RequestBody for Multipart
        // request to send normal text data.
        Map<String, RequestBody> bodyMap = new HashMap<>();

        for (Map.Entry<String, String> entry : partData.entrySet()) {
            // Each text value becomes a text/plain part named by its map key.
            bodyMap.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), entry.getValue()));
        }

        // This list is used to store the file parts.
        ArrayList<MultipartBody.Part> imageBody = new ArrayList<>();

        for (final Map.Entry<String, File> entry : files.entrySet()) {
            MediaType type = MediaType.parse("*/*");
            File file = entry.getValue();

            RequestBody fileBody;

            // Without a listener the file is sent as a plain body; with one, ProgressRequestBody
            // streams it in chunks and posts progress to the main thread.
            if(progressListener == null) {
                fileBody = RequestBody.create(type, file);
            } else {
                fileBody = new ProgressRequestBody(type, file, progressListener);
            }

            // The map key becomes the form field name and the file's own name becomes the uploaded
            // filename.
            final MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData(entry.getKey(), file.getName(), fileBody);
            imageBody.add(fileToUpload);
        }

        if (headers == null) {
            headers = new HashMap<>();
        }

        // Matches the WebService overload that takes a list of file parts.
        final Call<ResponseBody> call = service.post(url, headers, bodyMap, imageBody);
        call.enqueue(callback);
        return call;
    }

    /**
     * Checks the service first, so a missing use call throws NullPointerException even while
     * offline.
     */
    private boolean failIfOffline(Callback<ResponseBody> callback) {
        com.google.common.base.Preconditions.checkNotNull(service, "Must set service type to either throughIdentityUrl or throughApiUrl");

        if (!isNetworkAvailable()) {
            // The Call passed to onFailure is null, so callbacks must not use it in this case.
            callback.onFailure(null, new NetworkUnavailableException(context));
            return true;
        }

        return false;
    }
}
