package com.talrimex.capp.mandi.retrofit;

import b.x;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.k;
import com.google.gson.n;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    Call<k> call = null;
    private static ApiClient instance;

    Retrofit retrofit;
    HttpBinService service;

    /**
     * requestId selects the HTTP verb: 1 POST, 2 GET, 3 PUT and 4 DELETE. Any other value leaves
     * call as it was, which is null on first use.
     */
    public void execute(int requestId, HashMap headerMap, String endPoint, n jsonObject, ResponseCallback cb) {

        // The url built with a trailing slash is passed to createService, but createService
        // ignores its argument and always uses the fixed base URL.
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
        call.enqueue(cb);
    }

    /**
     * Only the most recent call is cancelled, because each execute overwrites the field.
     */
    public void cancel() {
        call.cancel();
    }


    /**
     * Each call builds a new OkHttp client and Retrofit instance, with connect, read and write
     * timeouts of two minutes.
     */
    public HttpBinService createService(String url) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

        x.a_2 builder = new x().y();
        builder.a(2, TimeUnit.MINUTES);
        builder.b(2, TimeUnit.MINUTES);
        builder.c(2, TimeUnit.MINUTES);

        builder.b(false);
        builder.a(false);


        x client = builder.a();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://dev-api.example/api/v1/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        service = retrofit.create(HttpBinService.class);

        return service;
    }

}
