package com.talrimex.capp.mandi.network;

import b.ab;
import b.ad;
import b.w;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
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

    @GET("https://launcher.app-portal.example/api/application/get-version-by-package-name?package_name=com.talrimex.capp.mandi")
    Call<ad> checkUpdate();

    @GET
    Call<ad> get(@Url String url);

    @GET
    Call<ad> get(@Url String url, @HeaderMap Map<String, String> headers);

    @GET
    Call<ad> get(@Url String url, @HeaderMap Map<String, String> headers,
                          @QueryMap Map<String, String> params);

    @DELETE
    Call<ad> delete(@Url String url, @HeaderMap Map<String, String> headers);

    @DELETE
    Call<ad> delete(@Url String url, @HeaderMap Map<String, String> headers, @Body Map<String, String> keys);

    @POST
    Call<ad> post(@Url String url);

    @POST
    Call<ad> post(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    @FormUrlEncoded
    Call<ad> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String,
            String> params);

    @PUT
    @FormUrlEncoded
    Call<ad> put(@Url String url, @HeaderMap Map<String, String> headers,
                          @FieldMap Map<String, String> params);

    // Multipart upload with a single file part.
    @POST
    @Multipart
    Call<ad> post(@Url String url,
                                     @HeaderMap Map<String, String> headers,
                                     @PartMap Map<String, ab> params,
                                     @Part w.b_2 file);

    // Multipart upload with several file parts.
    @POST
    @Multipart
    Call<ad> post(@Url String url,
                                    @HeaderMap Map<String, String> headers,
                                    @PartMap Map<String, ab> params,
                                    @Part ArrayList<w.b_2> file);
}
