/*
 * Builds one shared Retrofit instance for BASE_URL, with Gson parsing and an OkHttp client that
 * has fixed connect, read and write timeouts. The instance is created on the first getClient call
 * and that same instance is returned on every later call.
 */
package com.oblavo.housefull.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final String BASE_URL = "https://api.example/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {

        // to set request timeout
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(25, TimeUnit.SECONDS);
        httpClient.readTimeout(15, TimeUnit.SECONDS);
        httpClient.writeTimeout(15, TimeUnit.SECONDS);

        // Only the first call builds the instance, so the timeouts and client in place at that
        // call stay in effect for every later caller.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();
        }
        return retrofit;
    }
}
