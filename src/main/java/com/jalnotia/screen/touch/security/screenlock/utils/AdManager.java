/*
 * Requests and displays interstitial, native and banner ads through one shared instance from
 * getInstance. The interstitial is loaded ahead of time and kept in a field. showInterstitialAd
 * later shows it and holds the caller's callback until the ad is dismissed. On dismissal the ad
 * and the callback are both cleared, so the next load starts fresh. Native and banner loads put
 * their views straight into the layouts the caller passes in.
 */
package com.jalnotia.screen.touch.security.screenlock.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdView;

/**
 * Loads and shows the ad network's ads. A placement of 1 from AdConfig turns that ad on.
 */
public class AdManager {

    /**
     * Placement IDs sent to the ad library with each request, one per ad format.
     */
    private static final String INTERSTITIAL_PLACEMENT = "touch_lock_interstitial";
    private static final String NATIVE_PLACEMENT = "touch_lock_native";
    private static final String BANNER_PLACEMENT = "touch_lock_banner";

    /**
     * Called once per showInterstitialAd call, either after dismissal or immediately.
     */
    public interface AdDismissListener {
        void onDismissed();
    }

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AdManager instance;
    /**
     * The current interstitial; null before the first load and again after a dismissal.
     */
    private InterstitialAd interstitialAd;
    /**
     * Callback waiting for the shown interstitial to close; cleared after it runs.
     */
    private AdDismissListener dismissListener;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadInterstitialAd(Activity activity, int placement) {
        // Skips the request when the placement is off or a loaded ad is already waiting; an ad
        // still loading or one that failed is replaced by a new request.
        if (placement != 1 || (interstitialAd != null && interstitialAd.isAdLoaded())) {
            return;
        }
        interstitialAd = new InterstitialAd(activity, INTERSTITIAL_PLACEMENT);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dropping the spent ad lets the next loadInterstitialAd call request a new one.
                interstitialAd = null;
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                    // Cleared so one dismissal runs the callback only once.
                    dismissListener = null;
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load only logs; a later showInterstitialAd finds no loaded ad and runs
                // its listener at once.
                Log.e("AdManager", "interstitial: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    // The listener runs when the interstitial is dismissed, or at once when none is loaded.
    public void showInterstitialAd(Activity activity, AdDismissListener listener) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            dismissListener = listener;
            interstitialAd.show();
        } else {
            listener.onDismissed();
        }
    }

    public void loadNativeAd(final Activity activity, final FrameLayout placeholder, final NativeAdLayout adLayout, int placement) {
        // With the placement off, the placeholder is hidden and no request is made.
        if (placement != 1) {
            placeholder.setVisibility(View.GONE);
            return;
        }
        final NativeAd nativeAd = new NativeAd(activity, NATIVE_PLACEMENT);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                placeholder.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clears any earlier ad view so a reload leaves just one rendered ad; the
                // placeholder is shown only once content is in it.
                adLayout.removeAllViews();
                adLayout.addView(NativeAdView.render(activity, nativeAd));
                placeholder.setVisibility(View.VISIBLE);
            }
        });
        nativeAd.loadAd();
    }

    public void loadBannerAd(Activity activity, LinearLayout container) {
        // Unlike the other formats there is no placement check; each call replaces the container's
        // contents with a new height-50 banner.
        AdView adView = new AdView(activity, BANNER_PLACEMENT, AdSize.BANNER_HEIGHT_50);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd();
    }
}
