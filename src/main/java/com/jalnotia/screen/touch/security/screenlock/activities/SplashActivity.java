/*
 * Shows a full-screen splash, initializes Audience Network ads, and after 3 s fetches the ad
 * configuration through Retrofit. The result goes into AppConfig.adConfig, which SettingsActivity
 * and WallpaperActivity read to decide whether to load ads. When the request fails, a default
 * configuration with every listed placement set to 1 is stored instead. In both cases MainActivity
 * is started and the splash finishes, so the user cannot come back to it.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.MainActivity;
import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.api.AdConfig;
import com.jalnotia.screen.touch.security.screenlock.api.RetrofitClient;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.change_lock_screen.allinones.api.ApiClientInterface;
import com.facebook.ads.AudienceNetworkAds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    public ApiClientInterface apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the splash fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        AudienceNetworkAds.initialize(this);
        // The API interface is built from the shared Retrofit instance, and getAdsData is called
        // on it only inside the delayed task.
        apiClient = RetrofitClient.getRetrofit().create(ApiClientInterface.class);


        // The request starts only after 3000 ms, so the splash lasts at least 3 s plus the request
        // time. Nothing is sent once the user has left the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                apiClient.getAdsData().enqueue(new Callback<AdConfig>() {
                    @Override
                    public void onFailure(Call<AdConfig> call, Throwable t) {
                        // Fall back to default ad settings when the request fails
                        AdConfig adConfig = new AdConfig();
                        // Every placement is set from the same Integer value, so all the listed ad
                        // slots are enabled.
                        adConfig.setAdsType(0);
                        Integer enabled = 1;
                        adConfig.setAdsVisible(true);
                        adConfig.setCountDownTimer(10000);
                        adConfig.setHomePageInterstitial(enabled);
                        adConfig.setHomePageNative(enabled);
                        adConfig.setRecoveryLockInterstitial(enabled);
                        adConfig.setRecoveryLockNative(enabled);
                        adConfig.setSettingsInterstitial(enabled);
                        adConfig.setSettingsNative(enabled);
                        adConfig.setWallpapersInterstitial(enabled);
                        // Stored before MainActivity starts, so later screens find a non-null
                        // configuration.
                        AppConfig.adConfig = adConfig;
                        call.cancel();
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onResponse(Call<AdConfig> call, Response<AdConfig> response) {
                        // Logs the HTTP status code; onResponse also runs for error codes.
                        Log.d("ONRESPONCE", "" + response.code());
                        // Retrofit returns a null body for an unsuccessful response, which leaves
                        // AppConfig.adConfig null, and the later screens then skip ad loading.
                        AppConfig.adConfig = response.body();
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }
        }, 3000);
    }
}
