/*
 * Sends HTTPS GET and POST requests and turns each outcome into a map with the string keys
 * responseCode, responseMessage and response. fetch and request both go through openConnection,
 * which applies timeouts and the shared static header list, and adds a public-key pin check
 * through CertificatePinner when a signing key has been decrypted. Both then read the reply with
 * readResponse and disconnect. Most failures become negative codes instead of exceptions: -2 for
 * an I/O error while reading, and -1 for the others. Use getInstance so key setup runs before a
 * connection opens.
 */
package com.valvilix.capp_sdk.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.X509TrustManagerExtensions;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import com.valvilix.utils.StringDecryptor;

public class HttpClient {


    // Request headers as consecutive name/value pairs.
    public static ArrayList<String> headers = new ArrayList<>();
    public String postMethod = "POST";
    public String getMethod = "GET";
    public static String formType = "form";
    public static String rawType = "raw";
    public static String multiType = "multi";

    public static String analyticsUrl = "https://analyticsapi.acme.example/track";


    /**
     * Timeouts in milliseconds: 30 seconds to connect and 300 seconds, five minutes, between
     * reads.
     */
    int connectTimeout = 30000;
    int readTimeout = 300000;
    public static HttpClient instance;

    /**
     * Duration in milliseconds of the last request() call that opened a connection, measured from
     * before connecting until after the reply is read; it is shared by all callers.
     */
    public static long lastElapsed = 0;

    /**
     * Returns the one shared client and repeats key setup on each call, so a key that failed to
     * decrypt earlier is tried again.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        instance.initKey();
        return instance;
    }




    /**
     * Must hold the same Base64 SHA-256 form that CertificatePinner computes for a certificate, or
     * no pin will match; while it stays null or empty, connections open without any pin check.
     */
    private String signingKey = null;
    private String encryptedKey = "5cc1c77e1e35b2180ee47e09c04748b90fea46ee5453230a8fa95c83b1c5b130c15bc8268bce5a714d9c9f43d1e108c3";


    /**
     * Replaces the key only while it is still empty; a RuntimeException from the decryptor is
     * printed and leaves signingKey empty, so later connections skip pinning.
     */
    private void initKey(){
        if (TextUtils.isEmpty(signingKey) && !TextUtils.isEmpty(encryptedKey)){
            try {
                signingKey = StringDecryptor.decrypt(encryptedKey);
            }catch (RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs a GET with an empty requestType, which means no request body and no Content-Type
     * header.
     */
    public HashMap<String, String> fetch(String url) {
        HashMap<String, String> result = new HashMap<>();
        HttpsURLConnection connection = null;
        try {
            connection = openConnection(url, getMethod, "");
            if (connection != null) {
                result = readResponse(connection);

            } else {
                // A null connection comes from any failure inside openConnection, including a pin
                // mismatch, and is reported as code -1 with an empty message and body.
                Log.e("Response", "NULL");
                result.put("responseCode", "-1");
                result.put("responseMessage", "");
                result.put("response", "");
                return result;
            }
        } catch (Exception e) {
            result.put("responseCode", "-1");
            result.put("responseMessage", e.getMessage());
            result.put("response", "");
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection even when reading threw, and the
            // early return in the null branch still passes through here.
            if (connection != null) {
                connection.disconnect();
            }
        }
        Log.e("Response", "" + result.get("response"));

        return result;
    }

    private String logTag = "SDK";

    /**
     * Returns a connected connection, or null after logging the exception type. An empty
     * requestType sends no body, raw adds a JSON Content-Type, and any other non-empty value only
     * enables output.
     */
    private HttpsURLConnection openConnection(String url, String method, String requestType) {
        URL endpoint;
        HttpsURLConnection connection = null;
        X509TrustManagerExtensions trustExtensions = null;
        try {
            endpoint = new URL(url);
            if (!TextUtils.isEmpty(signingKey)) {
                // Trust extensions are built before connecting only when pinning is on, and the
                // same object is handed to verifyPin after the handshake.
                trustExtensions = CertificatePinner.getInstance().getTrustExtensions();
            }
            connection = (HttpsURLConnection) endpoint.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);

            // A chunk length of 0 selects the default chunk size, so a body is streamed without
            // its length being known in advance.
            connection.setChunkedStreamingMode(0);
            connection.setRequestMethod(method);
            if (!TextUtils.isEmpty(requestType)) {
                if (requestType.equals(rawType)) {
                    connection.addRequestProperty("Content-Type", "application/json");
                }
                connection.setDoOutput(true);
            }

            try {
                // Stopping below size-1 skips a trailing name that has no value; for example, a
                // list of five entries sets two headers.
                for (int i = 0; i < headers.size() - 1; i += 2) {
                    connection.setRequestProperty(headers.get(i), headers.get(i + 1));
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
            }
            // The pin can only be checked after connect because the server certificates exist only
            // once the TLS handshake has finished. A mismatch throws SSLPeerUnverifiedException,
            // which is an IOException, so this method logs it and returns null.
            connection.connect();

            if (!TextUtils.isEmpty(signingKey)) {

                CertificatePinner.getInstance().verifyPin(trustExtensions, connection, signingKey);
            }

            return connection;

        } catch (MalformedURLException e) {
            Log.d(logTag, "MalformedURLException");
        } catch (IOException e) {
            Log.d(logTag, "IOException");
        } catch (IllegalStateException e) {
            Log.d(logTag, "IllegalStateException");
        } catch (NoSuchAlgorithmException e1) {
            Log.d(logTag, "NoSuchAlgorithmException");
        } catch (KeyStoreException e1) {
            Log.d(logTag, "KeyStoreException");
        } catch (Exception e1) {
            Log.d(logTag, "Exception");
        }
        return null;

    }


    /**
     * Reads the whole body into one string and drops line breaks, so lines a and b become ab. Any
     * status other than 200 reads the error stream instead; that stream may be null, which leaves
     * the body empty.
     */
    private HashMap<String, String> readResponse(HttpsURLConnection connection) {
        HashMap<String, String> result = new HashMap<>();
        int responseCode = 0;
        try {
            responseCode = connection.getResponseCode();
            InputStream inputStream;
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            String responseBody = "";

            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    responseBody += line;
                }
            }

            result.put("responseCode", "" + responseCode);
            // On this path responseMessage holds the request method, not the server's status text.
            result.put("responseMessage", connection.getRequestMethod());
            result.put("response", responseBody);
        } catch (ConnectException e) {
            result.put("responseCode", "-1");
            result.put("responseMessage", e.getMessage());
            result.put("response", "");
            e.printStackTrace();
        }  catch (IOException e) {
            result.put("responseCode", "-2");
            result.put("responseMessage", e.getMessage());
            result.put("response", "");
            e.printStackTrace();
        } catch (NullPointerException e) {
            result.put("responseCode", "-1");
            result.put("responseMessage", e.getMessage());
            result.put("response", "");
            e.printStackTrace();
        } catch (Exception e) {
            result.put("responseCode", "-1");
            result.put("responseMessage", e.getMessage());
            result.put("response", "");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The params layout is [0] request type, [1] URL, then either [2] a raw body or name/value
     * pairs from index 2 for a form body. For example, {form, url, a, 1, b, 2} posts a=1&b=2.
     */
    public HashMap<String, String> request(String[] params) {
        HashMap<String, String> result = new HashMap<>();
        HttpsURLConnection connection = null;
        long t1 = System.currentTimeMillis();

        // This call sits outside the try, so a params array with fewer than two entries throws to
        // the caller instead of becoming code -1.
        connection = openConnection(params[1], postMethod, params[0]);
        try {

            if (connection != null) {


                if (params[0].equals(rawType)) {
                    result = readResponse(writeBody(connection, params[2]));
                } else {
                    result = readResponse(writeBody(connection, buildQuery(params, 2)));
                }

                Log.e("Response", "" + result.get("response"));
                long t2 = System.currentTimeMillis();
                // Elapsed time is recorded only when a connection was opened; a failed open leaves
                // the previous value in place.
                lastElapsed = (t2 - t1);
                System.out.println("Total elapsed http request/response time in milliseconds: " + lastElapsed);
            } else {
                Log.e("Response", "NULL");
                result.put("responseCode", "-1");
                result.put("responseMessage", "");
                result.put("response", "");
            }

        } catch (ProtocolException e) {
            e.printStackTrace();
            result.put("responseCode", "-1");
            result.put("responseMessage", e.getMessage());
            result.put("response", "");
        } catch (IOException e) {
            result.put("responseCode", "-1");
            result.put("responseMessage", e.getMessage());
            result.put("response", "");
            e.printStackTrace();
        } catch (Exception e) {
            result.put("responseCode", "-1");
            result.put("responseMessage", e.getMessage());
            result.put("response", "");
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }


    /**
     * Writes the body as UTF-8 and closes the stream, which completes the request so readResponse
     * can fetch the reply. It returns the same connection so calls can be chained.
     */
    private HttpsURLConnection writeBody(HttpsURLConnection conn, String query) throws UnsupportedEncodingException,
            SocketTimeoutException, IOException {
        OutputStream os = new java.io.BufferedOutputStream(conn.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(query);
        writer.flush();
        writer.close();
        os.close();
        return conn;
    }

    // Encodes name/value pairs starting at pos as a form query string.
    private String buildQuery(String[] params, int pos){
        StringBuilder result = new StringBuilder();
        try {
            // Each step uses two entries. With an odd count after pos, params[i+1] runs past the
            // end, and the ArrayIndexOutOfBoundsException leaves this method; request turns it
            // into code -1.
            for (int i=pos; i < params.length; i+=2){
                result.append(URLEncoder.encode(params[i], "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(params[i+1], "UTF-8"));
                // Adds & after every pair except the one whose value is the last element: with six
                // params from pos 2, i=2 appends a=1& and i=4 appends b=2 with no separator.
                if (i+1 != params.length-1 && i<params.length){
                    result.append("&");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result.toString();

    }




    /**
     * Returns true only when the active network is connected or connecting and the host name
     * resolves; a failed lookup or an I/O error from the probe returns false. Both calls block,
     * the probe for up to 7 seconds.
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            try {
                InetAddress ipAddr = InetAddress.getByName("id.acme.example");
                // Only a failed lookup or probe counts as unavailable; the probe result is ignored.
                ipAddr.isReachable(7000);
                return true;

            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void print(String str) {
    }
}
