package com.talrimex.capp.mandi.retrofit;

import b.ab;
import b.ad;

import com.google.gson.k;
import com.google.gson.n;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface HttpBinService {
    /**
     * The url is substituted with encoded set to true, so any slashes or query text in it reach
     * the base URL unescaped.
     */
    @POST("{url}")
    Call<k> postData(@Path(value = "url", encoded = true) String url, @HeaderMap HashMap<String, String> headers, @Body n body);

    @PUT
    Call<k> putData(@Url String url, @HeaderMap HashMap<String, String> headers, @Body n body);

    /**
     * DELETE is declared through the generic HTTP annotation because only that form lets a delete
     * request carry a JSON body.
     */
    @HTTP(method = "DELETE",hasBody = true)
    Call<k> deleteData(@Url String url, @HeaderMap HashMap<String, String> headers, @Body n body);

    @GET
    Call<k> getData(@Url String url, @HeaderMap HashMap<String, String> headers);

    @GET
    Call<n> getPostAdsData(@Url String url, @HeaderMap HashMap<String, String> headers);

    /**
     * The multipart body is posted to a path fixed relative to the base URL, and the raw response
     * is returned without JSON conversion.
     */
    @POST("post/create")
    Call<ad> uploadMultiFile(@HeaderMap HashMap<String, String> headers, @Body ab file);

}
