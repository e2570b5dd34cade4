/*
 * Robolectric tests for how the home screen and the password screen handle ad placements, plus the
 * home layout's title. Each test begins with AppConfig.adConfig cleared. home() installs a config
 * with chosen placements before building MainActivity.
 */
package com.jalnotia.screen.touch.security.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdLayout;
import com.jalnotia.screen.touch.security.screenlock.activities.HomeActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.SetPasswordActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.SettingsActivity;
import com.jalnotia.screen.touch.security.screenlock.api.AdConfig;
import com.jalnotia.screen.touch.security.screenlock.utils.AdManager;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 24 (ads) and job 23 (HomeActivity's layout). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void reset() {
        // Static state outlives a test, so a config from one test would otherwise reach the next.
        AppConfig.adConfig = null;
    }

    private MainActivity home() {
        AppConfig.adConfig = new AdConfig();
        // Interstitial on and native off, matching what the two home tests expect.
        AppConfig.adConfig.homePageInterstitial = 1;
        AppConfig.adConfig.homePageNative = 0;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeActivityShowsItsLayout() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The content frame's first child is the inflated layout root; its first child is expected
        // to be the title.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), ((TextView) root.getChildAt(0)).getText().toString());
    }

    /** The home page requests an interstitial; the stand-in never loads one, so the card's action runs at once. */
    @Test
    public void requestedInterstitialThatNeverLoadsLetsTheActionRunAtOnce() {
        MainActivity main = home();
        // No interstitial loads in this environment, so showInterstitialAd runs the card's action
        // straight away.
        main.findViewById(R.id.cv_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), TestSupport.nextStarted(main));
    }

    /** Placement 0 hides the placeholder at once; placement 1 requests an ad, and the stand-in's no-fill hides it. */
    @Test
    public void nativeAdOnlyWherePlacementIsOne() {
        MainActivity main = home();
        FrameLayout placeholder = main.findViewById(R.id.fl_adplaceholdermain);
        NativeAdLayout layout = main.findViewById(R.id.native_ad_containermain);
        // Placement 0 from home() has already hidden it.
        assertEquals(View.GONE, placeholder.getVisibility());
        placeholder.setVisibility(View.VISIBLE);
        AdManager.getInstance().loadNativeAd(main, placeholder, layout, 1);
        // It stays visible until the load's callbacks run; idle() delivers the error, which hides
        // it and leaves the ad layout empty.
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        TestSupport.idle();
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void bannerGoesIntoItsContainer() {
        // The imagePath extra points at a bundled wallpaper so the activity has an image to open.
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class,
                new Intent().putExtra("imagePath", "file:///android_asset/wallpapers/wallpaper_1.png"))
                .setup().get();
        ViewGroup banner = activity.findViewById(R.id.banner_container1);
        // Exactly one child shows that loadBannerAd cleared the container before adding its view.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
