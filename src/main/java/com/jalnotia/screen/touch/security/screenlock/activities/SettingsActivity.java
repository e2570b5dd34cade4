/*
 * Runs the settings screen, which ties two permission switches, a lock toggle and a vibration
 * toggle to stored preferences and system settings pages. onCreate inflates the layout, initViews
 * looks up the views and restores the lock and vibration switches from the "lock_service_set" and
 * "vibration" keys, and setClickListeners then routes row taps to onClick and switch changes to
 * onCheckedChanged. Every row tap except the vibration row first shows an interstitial through
 * AdManager and does its real work only in the dismissal callback. onResume reloads ads when
 * AppConfig.adConfig is set and locks the overlay and accessibility switches on once those
 * permissions are held.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.utils.AdManager;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.jalnotia.screen.touch.security.screenlock.utils.AutoStartPermissionHelper;
import com.jalnotia.screen.touch.security.screenlock.utils.PermissionHelper;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ConstraintLayout overlayLayout, accessibilityLayout, lockStateLayout,disableDefaultLockLayout,vibrationLayout;
    /**
     * Set to this in onCreate before initViews, because initViews already reads preferences
     * through it.
     */
    private Activity activity;
    private SwitchCompat overlaySwitch, accessibilitySwitch, lockSwitch,vibrationSwitch;
    private ImageView backButton;
    CardView previewCard;

    /**
     * Must run after initViews, since every field used here is null until then. vibrationSwitch
     * gets no checked-change listener, so vibration is changed only through its row in onClick.
     */
    private void setClickListeners() {
        overlayLayout.setOnClickListener(this);
        accessibilityLayout.setOnClickListener(this);
        lockStateLayout.setOnClickListener(this);
        disableDefaultLockLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        previewCard.setOnClickListener(this);
        overlaySwitch.setOnCheckedChangeListener(this);
        accessibilitySwitch.setOnCheckedChangeListener(this);
        lockSwitch.setOnCheckedChangeListener(this);
        vibrationLayout.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("onCheckedChanged", "onCheckedChanged: "+isChecked);
        switch (buttonView.getId()) {
            case R.id.swLock:
                if (isChecked) {
                    // The switch already has this state, so this call does not fire the listener
                    // again.
                    lockSwitch.setChecked(true);
                    SharedPrefsHelper.putBoolean(activity, "lock_service_set", true);
                    // Only on devices with an auto-start screen: that screen opens first, and the
                    // hint activity is posted with a 0 ms delay so it starts after this callback
                    // returns.
                    if(AutoStartPermissionHelper.getInstance().isAutoStartSupported(activity)){
                        AutoStartPermissionHelper.getInstance().openAutoStartSettings(activity);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SettingsActivity.this, SuggestionActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                intent.putExtra("for","AutoStart");
                                startActivity(intent);
                            }
                        }, 0);

                      }
                } else {
                    lockSwitch.setChecked(false);
                    SharedPrefsHelper.putBoolean(activity, "lock_service_set", false);
                }
                break;
            case R.id.switch_overlay:
                // Without overlay permission the switch cannot stay on: the toggle becomes a tap
                // on the overlay row, which asks for the permission, and the switch is reset so
                // only onResume turns it on.
                if (!PermissionHelper.canDrawOverlays(activity)) {
                    overlayLayout.performClick();
                    overlaySwitch.setChecked(false);
                }

                break;
            case R.id.switch_accessibility:
                // Same pattern as the overlay switch: the row tap leads to the system
                // accessibility settings and the switch stays off until onResume sees the service
                // enabled.
                if (!PermissionHelper.isAccessibilityServiceEnabled(activity)){
                    accessibilityLayout.performClick();
                    accessibilitySwitch.setChecked(false);
                }


                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back navigation waits until the interstitial is dismissed.
                AdManager.getInstance().showInterstitialAd(this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        onBackPressed();
                    }
                });


                break;
            case R.id.cl_overlay:
                AdManager.getInstance().showInterstitialAd(this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        // The permission is checked again at dismissal time, and 605 is passed as
                        // the request code.
                        if (!PermissionHelper.canDrawOverlays(activity))
                            PermissionHelper.requestOverlayPermission(activity, 605);
                    }
                });


                break;
            case R.id.cl_accessibility:
                AdManager.getInstance().showInterstitialAd(this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        if (!PermissionHelper.isAccessibilityServiceEnabled(activity)) {
                            // The system accessibility page opens first, then the hint activity is
                            // posted with "Accessibility" so it starts after this callback
                            // returns.
                            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(SettingsActivity.this, SuggestionActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    intent.putExtra("for","Accessibility");
                                    startActivity(intent);
                                }
                            }, 0);
                        }
                    }
                });


                break;
            case R.id.cl_lockState:

                AdManager.getInstance().showInterstitialAd(this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        // The row flips the switch from its current state and stores the new
                        // value. Because setChecked changes the state, onCheckedChanged also runs;
                        // when the new state is on, it can open the auto-start screen.
                        if (!lockSwitch.isChecked()) {
                            lockSwitch.setChecked(true);
                            SharedPrefsHelper.putBoolean(activity, "lock_service_set", true);
                            Log.e("onClick", "onClick: "+AutoStartPermissionHelper.getInstance().isAutoStartSupported(activity) );


                        } else {
                            lockSwitch.setChecked(false);
                            SharedPrefsHelper.putBoolean(activity, "lock_service_set", false);
                            Log.e("onClick", "onClick: out condition");
                        }
                    }
                });


                break;
            case R.id.cl_disableDefaultLock:

                AdManager.getInstance().showInterstitialAd(this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        // Tries the system screen for setting a new device password; if starting
                        // it throws, the general security settings open instead.
                        try {
                            Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                        }
                    }
                });

                break;

            case R.id.cv_preview:
                AdManager.getInstance().showInterstitialAd(this, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(SettingsActivity.this, ClockViewActivity.class);
                        startActivity(intent);
                    }
                });


                break;
            case R.id.cl_vibration:
                // Unlike the other rows, vibration toggles at once with no ad and writes the new
                // state to the "vibration" key.
                if(vibrationSwitch.isChecked()){
                    vibrationSwitch.setChecked(false);
                    SharedPrefsHelper.putBoolean(activity, "vibration", false);
                }else{
                    vibrationSwitch.setChecked(true);
                    SharedPrefsHelper.putBoolean(activity, "vibration", true);
                }

                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        activity = this;
        initViews();
        setClickListeners();


    }

    /**
     * onResume also runs when the user returns from a system settings page, so the switches pick
     * up any permission granted there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // AppConfig.adConfig is filled by SplashActivity and may be null, in which case no ads are
        // loaded here.
        if(AppConfig.adConfig!=null) {
            AdManager.getInstance().loadNativeAd(this, findViewById(R.id.fl_adplaceholdermain), findViewById(R.id.native_ad_containermain),  AppConfig.adConfig.settingsNative.intValue());
            AdManager.getInstance().loadInterstitialAd(this, AppConfig.adConfig.settingsInterstitial.intValue());
        }

        // Once a permission is held, its switch is forced on and made unclickable; nothing in this
        // method turns a switch back off.
        if(PermissionHelper.hasRequiredPermissions(activity)){
            Log.e("onResume", "onResume: First condition");
            overlaySwitch.setChecked(true);
            overlaySwitch.setClickable(false);
            accessibilitySwitch.setChecked(true);
            accessibilitySwitch.setClickable(false);
        }

        if (PermissionHelper.canDrawOverlays(activity)) {
            overlaySwitch.setChecked(true);
            overlaySwitch.setClickable(false);
            Log.e("onResume", "onResume: second condition" );
        }
        if (PermissionHelper.isAccessibilityServiceEnabled(activity)){
            Log.e("onResume", "onResume: third condition" );
            accessibilitySwitch.setChecked(true);
            accessibilitySwitch.setClickable(false);
        }

    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        overlayLayout = findViewById(R.id.cl_overlay);
        accessibilityLayout = findViewById(R.id.cl_accessibility);
        lockStateLayout = findViewById(R.id.cl_lockState);
        disableDefaultLockLayout = findViewById(R.id.cl_disableDefaultLock);
        overlaySwitch = findViewById(R.id.switch_overlay);
        accessibilitySwitch = findViewById(R.id.switch_accessibility);
        lockSwitch = findViewById(R.id.swLock);
        previewCard = findViewById(R.id.cv_preview);
        vibrationLayout = findViewById(R.id.cl_vibration);
        vibrationSwitch = findViewById(R.id.switch_vibration);

        // Restored before setClickListeners runs, so setting these states does not call
        // onCheckedChanged.
        if (SharedPrefsHelper.getBoolean(activity, "lock_service_set")) {
            lockSwitch.setChecked(true);
        } else {
            lockSwitch.setChecked(false);
        }
        if (SharedPrefsHelper.getBoolean(activity, "vibration")) {
            vibrationSwitch.setChecked(true);
        } else {
            vibrationSwitch.setChecked(false);
        }
    }


}
