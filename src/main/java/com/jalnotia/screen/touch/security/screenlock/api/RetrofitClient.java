package com.jalnotia.screen.touch.security.screenlock.api;

import g.d0;
import g.o0.b_2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;


    public static Retrofit getRetrofit() {

        b_2 httpLoggingInterceptor = new b_2();
        httpLoggingInterceptor.a(b_2.a_2.BODY);

        d0.b_2 builder = new d0.b_2();
        builder.a(httpLoggingInterceptor);
        d0 client = builder.a();

        retrofit = new  Retrofit.Builder()
                .baseUrl( "https://lockapp.example/touch_lock/" )
                .addConverterFactory( GsonConverterFactory.create() )
                .client(client)
                .build();

        return retrofit;
    }

}
