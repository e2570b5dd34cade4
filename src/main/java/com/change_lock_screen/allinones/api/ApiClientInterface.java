/*
 * Retrofit service with one GET call that fetches the ad configuration JSON as an AdConfig.
 */
package com.change_lock_screen.allinones.api;

import com.jalnotia.screen.touch.security.screenlock.api.AdConfig;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiClientInterface {

    // Relative to RetrofitClient's base URL.
    @GET("ads_config.json")
    Call<AdConfig> getAdsData();
}
