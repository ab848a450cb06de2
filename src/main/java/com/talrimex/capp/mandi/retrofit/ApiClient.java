/*
 * Sends JSON requests to the backend through Retrofit and hands each result to a ResponseCallback.
 * execute builds a service with createService, maps requestId to an HTTP verb (1 POST, 2 GET, 3
 * PUT, 4 DELETE) and enqueues the call. The latest Call is kept in a field so cancel can stop it.
 */
package com.talrimex.capp.mandi.retrofit;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    Call<JsonElement> call = null;
    private static ApiClient instance;

    Retrofit retrofit;
    HttpBinService service;

    public void execute(int requestId, HashMap headerMap, String endPoint, JsonObject jsonObject, ResponseCallback cb) {

        String url = endPoint + "/";
        HttpBinService service = createService(url);

        if (requestId == 1) {
            call = service.postData(endPoint, headerMap, jsonObject);
        } else if (requestId == 3) {
            call = service.putData(endPoint, headerMap, jsonObject);

        } else if (requestId == 2) {
            call = service.getData(endPoint, headerMap);
        } else if (requestId == 4) {
            call = service.deleteData(endPoint, headerMap, jsonObject);

        }
        // The call runs asynchronously, so the outcome reaches cb's onResponse or onFailure rather
        // than the caller of execute.
        call.enqueue(cb);
    }

    /**
     * Stops only the most recently enqueued call, because each execute overwrites the field;
     * ResponseCallback then skips its listener since the call reports as canceled.
     */
    public void cancel() {
        call.cancel();
    }


    public HttpBinService createService(String url) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

        // Every createService call builds a new OkHttp client and Retrofit instance and overwrites
        // the retrofit and service fields.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(2, TimeUnit.MINUTES);
        builder.readTimeout(2, TimeUnit.MINUTES);
        builder.writeTimeout(2, TimeUnit.MINUTES);

        // With redirects off, a 3xx reply is delivered as an unsuccessful response instead of
        // being followed.
        builder.followRedirects(false);
        builder.followSslRedirects(false);


        OkHttpClient client = builder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://dev-api.example/api/v1/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        service = retrofit.create(HttpBinService.class);

        return service;
    }

}
