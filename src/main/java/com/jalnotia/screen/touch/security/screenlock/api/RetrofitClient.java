/*
 * Builds a Retrofit instance that converts with Gson and runs over an OkHttp client logging full
 * request and response bodies.
 */
package com.jalnotia.screen.touch.security.screenlock.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;


    /**
     * Every call builds a new OkHttp client and Retrofit instance and overwrites the static field,
     * so two calls give two independent clients.
     */
    public static Retrofit getRetrofit() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(httpLoggingInterceptor);
        OkHttpClient client = builder.build();

        // The base URL comes from the system property touchlock.api.url, with a built-in default
        // as fallback; Retrofit requires it to end with a slash.
        retrofit = new  Retrofit.Builder()
                .baseUrl( System.getProperty("touchlock.api.url", "https://lockapp.example/touch_lock/") )
                .addConverterFactory( GsonConverterFactory.create() )
                .client(client)
                .build();

        return retrofit;
    }

}
