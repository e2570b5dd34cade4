/*
 * Clicks the settings screen's rows and switches and checks the boolean flags in shared
 * preferences, the switch states, and the intents started for system settings pages and for the
 * SuggestionActivity hint. Each row is tested to do the same thing as its switch. Permission state
 * comes from Robolectric shadows: overlay permission from ShadowSettings, accessibility from the
 * secure setting that lists enabled services. The screen picks these up on resume, so the
 * controller is kept to pause and resume the same activity. Hints open only after the main looper
 * idles, so tests call idle() before reading the second intent.
 */
package com.jalnotia.screen.touch.security.screenlock;

import static com.jalnotia.screen.touch.security.screenlock.TestSupport.idle;
import static com.jalnotia.screen.touch.security.screenlock.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.jalnotia.screen.touch.security.screenlock.activities.ClockViewActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.SettingsActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.SuggestionActivity;
import com.jalnotia.screen.touch.security.screenlock.service.TouchLockService;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** Jobs 13 and 14: the settings screen's rows and switches, and the hint screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Kept so a test can drive lifecycle calls on the same activity instance.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;

    @Before
    public void reset() {
        AppConfig.adConfig = null;
    }

    /**
     * setup() runs create through resume. Both the controller and the activity are stored in
     * fields, which the helper methods read.
     */
    private SettingsActivity open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        return settings = controller.get();
    }

    /**
     * The generic findViewById infers the return type, so an id that names a non-CompoundButton
     * fails with a ClassCastException here.
     */
    private CompoundButton switchView(int id) {
        return settings.findViewById(id);
    }

    private boolean flag(String key) {
        return SharedPrefsHelper.getBoolean(settings, key);
    }

    @Test
    public void lockRowAndSwitchSetTheLockFlag() {
        // Seeded before the screen opens, so the switch starts out checked.
        SharedPrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "lock_service_set", true);
        open();
        assertTrue(switchView(R.id.swLock).isChecked());
        // Clicking the row flips the flag from true to false and moves the switch with it.
        settings.findViewById(R.id.cl_lockState).performClick();
        assertFalse(flag("lock_service_set"));
        assertFalse(switchView(R.id.swLock).isChecked());
        switchView(R.id.swLock).performClick();
        assertTrue(flag("lock_service_set"));
        switchView(R.id.swLock).performClick();
        assertFalse(flag("lock_service_set"));
        settings.findViewById(R.id.cl_lockState).performClick();
        assertTrue(flag("lock_service_set"));
        assertTrue(switchView(R.id.swLock).isChecked());
        // Enabling the lock started nothing here, because the package manager has no auto-start
        // screen registered in this test.
        idle();
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void lockSwitchOpensAutoStartSettingsAndHintWhereThePhoneHasThem() {
        // The auto-start component the settings screen looks for. Registering it with the shadow
        // package manager makes it resolvable, so turning the lock on opens it.
        ComponentName autoStart = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(autoStart);
        open();
        switchView(R.id.swLock).performClick();
        assertTrue(flag("lock_service_set"));
        assertEquals(autoStart, shadowOf(settings).getNextStartedActivity().getComponent());
        // The hint comes after the auto-start screen, once the looper idles, and its "for" extra
        // says what it is about.
        idle();
        Intent hint = shadowOf(settings).getNextStartedActivity();
        assertEquals(SuggestionActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("AutoStart", hint.getStringExtra("for"));
    }

    @Test
    public void vibrationRowFlipsTheVibrationFlag() {
        open();
        // Vibration starts off, so the first click turns it on.
        settings.findViewById(R.id.cl_vibration).performClick();
        assertTrue(flag("vibration"));
        assertTrue(switchView(R.id.switch_vibration).isChecked());
        settings.findViewById(R.id.cl_vibration).performClick();
        assertFalse(flag("vibration"));
        assertFalse(switchView(R.id.switch_vibration).isChecked());
    }

    private void assertOverlayRequested() {
        // The overlay request is started for a result, and request code 605 identifies the reply.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // The package: data URI makes the system page open for this app rather than as a list of
        // all apps.
        assertEquals("package:" + settings.getPackageName(), request.intent.getDataString());
        assertEquals(605, request.requestCode);
    }

    private void assertAccessibilityOpened() {
        // Accessibility settings open directly; the hint follows once the looper idles.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        idle();
        Intent hint = shadowOf(settings).getNextStartedActivity();
        assertEquals(SuggestionActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("Accessibility", hint.getStringExtra("for"));
    }

    /** Without the permissions, the rows and the switches alike start the requests, and the switches stay off. */
    @Test
    public void permissionRowsAndSwitchesStartTheRequests() {
        // Neither permission is granted here, so the row and the switch both start the same
        // request.
        open().findViewById(R.id.cl_overlay).performClick();
        assertOverlayRequested();
        switchView(R.id.switch_overlay).performClick();
        assertOverlayRequested();
        // Clicking the switch does not grant the permission, so it stays unchecked.
        assertFalse(switchView(R.id.switch_overlay).isChecked());
        settings.findViewById(R.id.cl_accessibility).performClick();
        assertAccessibilityOpened();
        switchView(R.id.switch_accessibility).performClick();
        assertAccessibilityOpened();
        assertFalse(switchView(R.id.switch_accessibility).isChecked());
    }

    @Test
    public void disableDefaultLockPreviewAndBack() {
        open().findViewById(R.id.cl_disableDefaultLock).performClick();
        // Opens the system screen for choosing a new device lock.
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.cv_preview).performClick();
        assertEquals(ClockViewActivity.class.getName(), nextStarted(settings));
        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
    }

    /** Granted permissions show on resume, and then neither the switches nor the rows request anything. */
    @Test
    public void switchesShowGrantedPermissionsOnResume() {
        open();
        assertFalse(switchView(R.id.switch_overlay).isChecked());
        assertFalse(switchView(R.id.switch_accessibility).isChecked());
        // Grants the overlay permission in the shadow settings.
        ShadowSettings.setCanDrawOverlays(true);
        // Marks TouchLockService as enabled by writing its flattened component name into the
        // secure list of enabled services.
        Settings.Secure.putString(settings.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(settings, TouchLockService.class).flattenToString());
        // The switches only reflect the new permission state after pause and resume make the
        // screen read it again.
        controller.pause().resume();
        assertTrue(switchView(R.id.switch_overlay).isChecked());
        assertTrue(switchView(R.id.switch_accessibility).isChecked());
        // With both permissions granted, the rows open nothing, even after the looper idles.
        settings.findViewById(R.id.cl_overlay).performClick();
        settings.findViewById(R.id.cl_accessibility).performClick();
        idle();
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void hintFlipsItsSwitchAfterHalfASecondAndATapClosesIt() {
        SuggestionActivity hint = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        CompoundButton showcase = hint.findViewById(R.id.sw_showcase);
        assertFalse(showcase.isChecked());
        // The hint's switch flips on its own once the looper clock passes 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(showcase.isChecked());
        // A tap anywhere on the root layout closes the hint.
        hint.findViewById(R.id.rl_main).performClick();
        assertTrue(hint.isFinishing());
    }
}
