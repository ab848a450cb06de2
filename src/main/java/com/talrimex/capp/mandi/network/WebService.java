/*
 * Declares the Retrofit calls that ApiClient sends; most methods take the URL at runtime through
 * @Url, so the same interface works with either base URL. Overloads of get, post, put and delete
 * differ in whether they carry headers, query parameters, form fields, a body or multipart parts.
 */
package com.talrimex.capp.mandi.network;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit service declaring the HTTP calls used by the app.
 *
 * Form data is sent using {@link FormUrlEncoded} and
 * files are sent using {@link Multipart}.
 */
interface WebService {

    /**
     * The absolute URL ignores the Retrofit base URL, so this call reaches the same host whichever
     * service is used.
     */
    @GET("https://launcher.app-portal.example/api/application/get-version-by-package-name?package_name=com.talrimex.capp.mandi")
    Call<ResponseBody> checkUpdate();

    @GET
    Call<ResponseBody> get(@Url String url);

    @GET
    Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * The params map is appended to the URL as query parameters.
     */
    @GET
    Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers,
                          @QueryMap Map<String, String> params);

    @DELETE
    Call<ResponseBody> delete(@Url String url, @HeaderMap Map<String, String> headers);

    @HTTP(method = "DELETE", hasBody = true)
    Call<ResponseBody> delete(@Url String url, @HeaderMap Map<String, String> headers, @Body Map<String, String> keys);

    @POST
    Call<ResponseBody> post(@Url String url);

    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    @FormUrlEncoded
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String,
            String> params);

    /**
     * Like the form-encoded post, this sends params as form fields, with PUT as the method.
     */
    @PUT
    @FormUrlEncoded
    Call<ResponseBody> put(@Url String url, @HeaderMap Map<String, String> headers,
                          @FieldMap Map<String, String> params);

    // Multipart upload with a single file part.
    @POST
    @Multipart
    Call<ResponseBody> post(@Url String url,
                                     @HeaderMap Map<String, String> headers,
                                     @PartMap Map<String, RequestBody> params,
                                     @Part MultipartBody.Part file);

    // Multipart upload with several file parts.
    @POST
    @Multipart
    Call<ResponseBody> post(@Url String url,
                                    @HeaderMap Map<String, String> headers,
                                    @PartMap Map<String, RequestBody> params,
                                    @Part ArrayList<MultipartBody.Part> file);
}
