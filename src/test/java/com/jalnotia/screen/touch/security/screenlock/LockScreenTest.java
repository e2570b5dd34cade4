/*
 * Robolectric tests for the touch-point lock: the ClockViewActivity preview, the AimActivity lock
 * shown as a window-manager overlay, the screen-on and boot broadcasts, and the recovery button.
 * Before each test two touch points are stored, and taps are sent at coordinates chosen against
 * their hit boxes. Lock settings are written under "key_pin" as Gson JSON of LabeledValue.
 */
package com.jalnotia.screen.touch.security.screenlock;

import static com.jalnotia.screen.touch.security.screenlock.TestSupport.idle;
import static com.jalnotia.screen.touch.security.screenlock.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.gson.Gson;
import com.jalnotia.screen.touch.security.screenlock.activities.AimActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.ClockViewActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.verifylock.CheckPatternActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.verifylock.CheckPinActivity;
import com.jalnotia.screen.touch.security.screenlock.database.TouchLockDatabase;
import com.jalnotia.screen.touch.security.screenlock.model.LabeledValue;
import com.jalnotia.screen.touch.security.screenlock.service.TouchLockService;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Jobs 15-18: the preview and the overlay lock screen, the screen-on service and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * A bundled asset image saved with every touch point, so the screens have a wallpaper to load.
     */
    private static final String WALLPAPER = "file:///android_asset/wallpapers/wallpaper_1.png";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storePoints() {
        TouchLockDatabase db = new TouchLockDatabase(app);
        // Hit boxes are x ±30 and y ±60 around each point: point 1 spans x 70-130 and y 140-260,
        // and point 2 spans x 220-280 and y 340-460.
        int[][] points = {{100, 200}, {250, 400}};
        for (int i = 0; i < points.length; i++) {
            int x = points[i][0], y = points[i][1];
            db.insertTouchLock(String.valueOf(i + 1), String.valueOf((float) x), String.valueOf(x - 30),
                    String.valueOf(x + 30), String.valueOf((float) y), String.valueOf(y - 60), String.valueOf(y + 60), WALLPAPER);
        }
    }

    private void storeLock(String password, int lockType) {
        // Stored as JSON so getLockSettings can decode it; type 0 means PIN and 1 means pattern.
        SharedPrefsHelper.putString(app, "key_pin", new Gson().toJson(new LabeledValue(password, lockType)));
    }

    private static void unlockRound(View view) {
        // (101,141) lies just inside point 1's box near its low corner, and (279,459) just inside
        // point 2's box near its high corner, tapped in stored order.
        tap(view, 101, 141);
        tap(view, 279, 459);
    }

    private static void failedRound(View view) {
        // (0,0) is outside both boxes, so each tap of the round misses.
        tap(view, 0, 0);
        tap(view, 0, 0);
    }

    private List<View> overlays() {
        // The shadow records every view added through the window manager, including the overlay.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private View overlay() {
        for (View view : overlays()) {
            // The lock overlay is the added view holding parent_view; the result is null once it
            // has been removed.
            if (view.findViewById(R.id.parent_view) != null) {
                return view;
            }
        }
        return null;
    }

    private static String today() {
        Date now = new Date();
        // Rebuilds the expected date line as "WEEKDAY, MONTH dd": full weekday and full month
        // name, both upper-cased, then the two-digit day.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(now).toUpperCase() + ", "
                + new SimpleDateFormat("MMMM").format(now).toUpperCase() + " "
                + new SimpleDateFormat("dd", Locale.getDefault()).format(now);
    }

    @Test
    public void previewShowsDateAndWallpaperAndClosesOnThePointsInOrder() throws Exception {
        ActivityController<ClockViewActivity> controller = Robolectric.buildActivity(ClockViewActivity.class).setup();
        ClockViewActivity preview = controller.get();
        assertEquals(today(), ((TextView) preview.findViewById(R.id.date_tv)).getText().toString());
        ImageView wallpaper = preview.findViewById(R.id.iv_wallpaper);
        // The wallpaper arrives after setup; this polls up to 200 times, 10 ms apart, running
        // posted main-thread work each time.
        for (int i = 0; i < 200 && wallpaper.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(wallpaper.getDrawable());
        unlockRound(preview.findViewById(R.id.parent_view));
        assertTrue(preview.isFinishing());
        controller.pause().stop().destroy();
        idle();
        // A zero next-task time means nothing is left queued on the main looper after the activity
        // is destroyed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** A round with a miss (the hit box edges are outside) shakes, vibrates only when set, and starts over. */
    @Test
    public void previewWrongRoundsShakeAndReset() {
        ClockViewActivity preview = Robolectric.buildActivity(ClockViewActivity.class).setup().get();
        View parent = preview.findViewById(R.id.parent_view);
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        tap(parent, 101, 141);
        // x 280 is exactly point 2's right edge; edges count as misses, so the round fails and the
        // wallpaper gets a shake animation.
        tap(parent, 280, 400);
        assertFalse(preview.isFinishing());
        assertNotNull(preview.findViewById(R.id.iv_wallpaper).getAnimation());
        // The vibration flag reads false while unset, so a miss does not vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());
        SharedPrefsHelper.putBoolean(app, "vibration", true);
        tap(parent, 101, 141);
        // y 340 is point 2's smallest y, another miss; with the flag on, the miss vibrates for
        // 1000 ms.
        tap(parent, 250, 340);
        assertFalse(preview.isFinishing());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        // A correct round after two failures still unlocks, so each failed round resets progress
        // to the first point.
        unlockRound(parent);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void previewSetUpOpensTheCheckForTheStoredLockType() {
        storeLock("1234", 0);
        // With a PIN stored (type 0), Set Up opens the PIN check, hands it the password as
        // "Password" and finishes the preview.
        ClockViewActivity pin = Robolectric.buildActivity(ClockViewActivity.class).setup().get();
        pin.findViewById(R.id.btn_set_up).performClick();
        Intent started = shadowOf(pin).getNextStartedActivity();
        assertEquals(CheckPinActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1234", started.getStringExtra("Password"));
        assertTrue(pin.isFinishing());
        storeLock("[(Row = 0, Col = 0)]", 1);
        // A fresh preview is built after switching to a pattern (type 1), which must route to the
        // pattern check instead.
        ClockViewActivity pattern = Robolectric.buildActivity(ClockViewActivity.class).setup().get();
        pattern.findViewById(R.id.btn_set_up).performClick();
        started = shadowOf(pattern).getNextStartedActivity();
        assertEquals(CheckPatternActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("[(Row = 0, Col = 0)]", started.getStringExtra("Password"));
    }

    @Test
    public void screenOnOpensTheLockScreenOnlyWhenTheLockIsSet() {
        Robolectric.setupService(TouchLockService.class);
        // The screen-on receiver is registered by the service; with "lock_service_set" unset (read
        // as false), no activity starts.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        SharedPrefsHelper.putBoolean(app, "lock_service_set", true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // After the flag is set, the same broadcast starts AimActivity.
        assertEquals(AimActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(TouchLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The right points in the wrong order fail the round; the next round in order unlocks. */
    @Test
    public void lockOverlayShowsDateAndIsRemovedByThePointsInOrder() {
        Activity lock = Robolectric.buildActivity(AimActivity.class).setup().get();
        View root = overlay();
        assertEquals(today(), ((TextView) root.findViewById(R.id.date_tv)).getText().toString());
        View parent = root.findViewById(R.id.parent_view);
        // Both points are hit, but point 2 comes first, so the round fails and the lock stays.
        tap(parent, 279, 459);
        tap(parent, 101, 141);
        assertFalse(lock.isFinishing());
        unlockRound(parent);
        assertTrue(lock.isFinishing());
        // Unlocking finishes the activity and removes its overlay from the window manager.
        assertFalse(overlays().contains(root));
    }

    /** Where the overlay is refused, the lock shows in the screen itself and still closes cleanly. */
    @Test
    public void refusedOverlayShowsTheLockInTheScreen() {
        ActivityController<AimActivity> controller = Robolectric.buildActivity(AimActivity.class);
        WindowManager windows = app.getSystemService(WindowManager.class);
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.WINDOW_SERVICE,
                Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("permission denied for window type");
                    }
                    return method.invoke(windows, args);
                }));
        controller.setup();
        // With the overlay refused, parent_view is looked up in the activity's own content view,
        // which must still accept an unlocking round.
        unlockRound(controller.get().findViewById(R.id.parent_view));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    private Intent setUpAfterFiveFailedRounds() {
        Activity lock = Robolectric.buildActivity(AimActivity.class).setup().get();
        View root = overlay();
        View button = root.findViewById(R.id.btn_set_up);
        // The button stays hidden before each of the first five failed rounds and appears only
        // after the fifth.
        for (int round = 0; round < 5; round++) {
            assertEquals(View.GONE, button.getVisibility());
            failedRound(root.findViewById(R.id.parent_view));
        }
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Set Up finishes the lock and removes its overlay.
        assertTrue(lock.isFinishing());
        assertFalse(overlays().contains(root));
        return shadowOf(lock).getNextStartedActivity();
    }

    @Test
    public void fiveFailedRoundsShowTheSetUpButtonToTheStoredCheck() {
        storeLock("1234", 0);
        // Each call builds a new lock, so the stored lock type alone decides which check opens.
        Intent started = setUpAfterFiveFailedRounds();
        assertEquals(CheckPinActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1234", started.getStringExtra("Password"));
        storeLock("[(Row = 0, Col = 0)]", 1);
        started = setUpAfterFiveFailedRounds();
        assertEquals(CheckPatternActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("[(Row = 0, Col = 0)]", started.getStringExtra("Password"));
    }
}
