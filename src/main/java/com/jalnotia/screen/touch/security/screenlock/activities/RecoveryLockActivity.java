/*
 * Offers two choices, pattern lock and PIN lock, as cards. A tap shows an interstitial through
 * AdManager and opens PatternActivity or PinActivity only from the ad's dismiss callback, while
 * the back icon finishes the screen. Each time the screen resumes, it loads a native ad into the
 * placeholder and prepares the interstitial, but only when AppConfig.adConfig is set.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.utils.AdManager;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;

public class RecoveryLockActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private CardView pinLockCard;
    private CardView patternLockCard;

    private void bindViews() {
        this.pinLockCard = findViewById(R.id.cv_pin_lock);
        this.patternLockCard = findViewById(R.id.cv_pattern_lock);
        this.backButton = findViewById(R.id.iv_back);
    }
     ImageView backButton;
    /**
     * One handler serves all three views; setClickListeners registers it after bindViews has found
     * them.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_pattern_lock:
                // Navigation waits for the dismiss callback, so the next screen opens after the ad
                // closes instead of on the tap itself.
                AdManager.getInstance().showInterstitialAd(this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        startActivity(new Intent(activity, PatternActivity.class));
                    }
                });
                return;
            case R.id.cv_pin_lock:
                AdManager.getInstance().showInterstitialAd(this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        startActivity(new Intent(activity, PinActivity.class));
                    }
                });
                return;
            case R.id.iv_back:
                finish();
                return;
            default:
                return;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_lock);
        this.activity = this;
        bindViews();
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without adConfig no ad is loaded here, yet the card taps still go through
        // showInterstitialAd.
        if (AppConfig.adConfig != null) {
            AdManager.getInstance().loadNativeAd(this,
                    findViewById(R.id.fl_adplaceholderrecovery),
                    findViewById(R.id.native_ad_containermainrecovery),
                    AppConfig.adConfig.recoveryLockNative.intValue());
            // Loaded on every resume so an interstitial can be ready before the next card tap.
            AdManager.getInstance().loadInterstitialAd(RecoveryLockActivity.this,
                    AppConfig.adConfig.recoveryLockInterstitial.intValue());
        }
    }

    private void setClickListeners() {
        this.pinLockCard.setOnClickListener(this);
        this.patternLockCard.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }
}
