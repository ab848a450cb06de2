/*
 * Retrofit declaration of the backend calls; each method returns an unstarted Call and sends the
 * header map as given. Most methods take a full or relative address through @Url, resolved against
 * the base URL set in ApiClient.
 */
package com.talrimex.capp.mandi.retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
     * The endpoint is inserted into the path with encoding off, so slashes in it stay path
     * separators.
     */
    @POST("{url}")
    Call<JsonElement> postData(@Path(value = "url", encoded = true) String url, @HeaderMap HashMap<String, String> headers, @Body JsonObject body);

    @PUT
    Call<JsonElement> putData(@Url String url, @HeaderMap HashMap<String, String> headers, @Body JsonObject body);

    /**
     * Retrofit's plain DELETE annotation does not allow a body, so the generic HTTP form is used
     * with hasBody set.
     */
    @HTTP(method = "DELETE",hasBody = true)
    Call<JsonElement> deleteData(@Url String url, @HeaderMap HashMap<String, String> headers, @Body JsonObject body);

    @GET
    Call<JsonElement> getData(@Url String url, @HeaderMap HashMap<String, String> headers);

    @GET
    Call<JsonObject> getPostAdsData(@Url String url, @HeaderMap HashMap<String, String> headers);

    /**
     * Posts a prebuilt request body to a fixed relative path and returns the raw response body
     * without JSON conversion.
     */
    @POST("post/create")
    Call<ResponseBody> uploadMultiFile(@HeaderMap HashMap<String, String> headers, @Body RequestBody file);

}
