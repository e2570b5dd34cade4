/*
 * Holds ad-display settings that Gson fills in from a JSON response. Each public field is bound to
 * a JSON key through @SerializedName, so a Java field can be renamed freely, but its annotation
 * string must keep matching the key. The setters only assign fields, which lets code build or
 * adjust an instance by hand.
 */
package com.jalnotia.screen.touch.security.screenlock.api;

import com.google.gson.annotations.SerializedName;

public class AdConfig {

    public void setAdsVisible(boolean adsVisible) {
        this.adsVisible = adsVisible;
    }

    public void setCountDownTimer(Integer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    public void setHomePageInterstitial(Integer homePageInterstitial) {
        this.homePageInterstitial = homePageInterstitial;
    }

    public void setHomePageNative(Integer homePageNative) {
        this.homePageNative = homePageNative;
    }

    public void setRecoveryLockInterstitial(Integer recoveryLockInterstitial) {
        this.recoveryLockInterstitial = recoveryLockInterstitial;
    }

    public void setRecoveryLockNative(Integer recoveryLockNative) {
        this.recoveryLockNative = recoveryLockNative;
    }

    public void setSettingsInterstitial(Integer settingsInterstitial) {
        this.settingsInterstitial = settingsInterstitial;
    }

    public void setSettingsNative(Integer settingsNative) {
        this.settingsNative = settingsNative;
    }

    public void setWallpapersInterstitial(Integer wallpapersInterstitial) {
        this.wallpapersInterstitial = wallpapersInterstitial;
    }

    public void setAdsType(Integer adsType) {
        this.adsType = adsType;
    }

    /**
     * This is a primitive boolean, so a missing key leaves it false. The Integer fields below stay
     * null when their key is absent, so callers must check them before unboxing.
     */
    @SerializedName("isAdsVisible")
    public boolean adsVisible;

    @SerializedName("countDownTimer")
    public Integer countDownTimer;

    /**
     * The JSON key is snake_case and the Java name is camelCase; only this annotation connects the
     * two.
     */
    @SerializedName("ads_type")
    public Integer adsType;

    @SerializedName("home_page_interstitial")
    public Integer homePageInterstitial;

    @SerializedName("home_page_native")
    public Integer homePageNative;

    @SerializedName("recovery_lock_interstitial")
    public Integer recoveryLockInterstitial;

    @SerializedName("recovery_lock_native")
    public Integer recoveryLockNative;

    @SerializedName("wallpapers_interstitial")
    public Integer wallpapersInterstitial;

    @SerializedName("settings_interstitial")
    public Integer settingsInterstitial;

    @SerializedName("settings_native")
    public Integer settingsNative;
}
