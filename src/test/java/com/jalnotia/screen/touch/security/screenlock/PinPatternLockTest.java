/*
 * Drives the PIN and pattern lock screens the way a user would, by pressing keypad digits or
 * drawing through pattern cells, and then checks three things: the status text, the value left in
 * shared preferences, and which activity opens next. Each test builds a fresh activity into the
 * screen field, and the helper methods look up views in that field, so they only work after it is
 * set. Tests that start from a stored secret write it to preferences before building the activity,
 * so the activity opens by asking for the current one. The pattern tests advance the main looper's
 * clock to let delayed work run.
 */
package com.jalnotia.screen.touch.security.screenlock;

import static com.jalnotia.screen.touch.security.screenlock.TestSupport.draw;
import static com.jalnotia.screen.touch.security.screenlock.TestSupport.nextStarted;
import static com.jalnotia.screen.touch.security.screenlock.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.jalnotia.screen.touch.security.screenlock.activities.PatternLockActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.PinLockActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.SettingsActivity;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 21 and 22: setting and changing the PIN lock and the pattern lock. */
@RunWith(RobolectricTestRunner.class)
public class PinPatternLockTest {

    /**
     * The activity under test. status, pin and pattern all find their views in it, so each test
     * assigns it before calling any of them.
     */
    private Activity screen;

    /**
     * The cast fails with a ClassCastException if the id names a view that is not a TextView.
     */
    private String status(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the application's preferences, the same store the activities write to; the tests
     * expect a key that was never written to read back as an empty string.
     */
    private String stored(String key) {
        return SharedPrefsHelper.getString(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * TestSupport.type clicks the button whose text equals each digit in turn, then idles the main
     * looper so any posted work has run before the next assertion.
     */
    private void pin(String digits) {
        type((ViewGroup) screen.findViewById(R.id.passcodeView), digits);
    }

    /**
     * Cells are numbered 0 to 8 row by row. Pressing OK after the draw makes each call one
     * submitted attempt.
     */
    private void pattern(int... cells) {
        draw((PatternLockView) screen.findViewById(R.id.patternView), cells);
        screen.findViewById(R.id.btnOk).performClick();
    }

    /** A mismatched confirmation asks again and keeps the first PIN. */
    @Test
    public void pinIsEnteredConfirmedAndStoredEncoded() {
        // setup() runs create, start and resume, so the first prompt is already showing when it is
        // read.
        screen = Robolectric.buildActivity(PinLockActivity.class).setup().get();
        assertEquals(screen.getString(R.string.pinlock_settitle), status(R.id.tv_lock_status));
        pin("1234");
        assertEquals(screen.getString(R.string.pinlock_secondPin), status(R.id.tv_lock_status));
        // 1243 swaps the last two digits, so it does not match the first entry, 1234.
        pin("1243");
        assertEquals(screen.getString(R.string.pinlock_tryagain), status(R.id.tv_lock_status));
        // A mismatch stores nothing.
        assertEquals("", stored("key_pin"));
        // Entering 1234 again matches the first PIN, which was kept through the failed
        // confirmation.
        pin("1234");
        // The stored value is the encoded form from AppConfig.encode, not the plain digits.
        assertEquals(AppConfig.encode("1234"), stored("key_pin"));
        assertEquals(SettingsActivity.class.getName(), nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedPinMustBeEnteredBeforeANewOne() {
        // The PIN is stored encoded, as the activity itself stores it, before setup runs; this
        // makes the screen open in current-PIN mode.
        SharedPrefsHelper.putString(RuntimeEnvironment.getApplication(), "key_pin", AppConfig.encode("1234"));
        screen = Robolectric.buildActivity(PinLockActivity.class).setup().get();
        assertEquals(screen.getString(R.string.pinlock_current_pin), status(R.id.tv_lock_status));
        pin("5678");
        // A wrong current PIN shows the try-again text and saves nothing.
        assertEquals(screen.getString(R.string.pinlock_tryagain), status(R.id.tv_lock_status));
        pin("1234");
        assertEquals(screen.getString(R.string.pinlock_settitle), status(R.id.tv_lock_status));
        // A correct current PIN only moves on to setting a new one; no other activity starts yet.
        assertNull(nextStarted(screen));
        // The new PIN, then its confirmation.
        pin("5678");
        pin("5678");
        assertEquals(AppConfig.encode("5678"), stored("key_pin"));
        assertEquals(SettingsActivity.class.getName(), nextStarted(screen));
    }

    /** Too short a pattern is refused, a mismatched confirmation asks again, settings open 200 ms after a match. */
    @Test
    public void patternIsDrawnConfirmedAndStored() {
        screen = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
        // Three cells are fewer than the four-dot minimum, so a toast refuses them.
        pattern(0, 1, 2);
        assertEquals("Connect 4 dots to make pattern strong!!", ShadowToast.getTextOfLatestToast());
        // 0, 1, 2, 5 is the whole top row and then the middle-right cell.
        pattern(0, 1, 2, 5);
        assertEquals(screen.getString(R.string.confirm_pattern), status(R.id.tvPatternLockState));
        pattern(0, 1, 2, 4);
        assertEquals("Please Enter Valid Pattern!!", ShadowToast.getTextOfLatestToast());
        assertEquals("", stored("pattern_password"));
        // Advances the looper clock by 300 ms so that any delayed work queued after the mismatch
        // has run before the next attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        pattern(0, 1, 2, 5);
        // The pattern is stored in plain text as the cell indices joined together, unlike the
        // encoded PIN.
        assertEquals("0125", stored("pattern_password"));
        // Nothing has started yet, because opening settings after a match is delayed.
        assertNull(nextStarted(screen));
        // Advancing the clock 200 ms lets the delayed start of settings run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SettingsActivity.class.getName(), nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedPatternMustBeDrawnBeforeANewOne() {
        SharedPrefsHelper.putString(RuntimeEnvironment.getApplication(), "pattern_password", "0125");
        screen = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
        assertEquals(screen.getString(R.string.draw_current_pattern), status(R.id.tvPatternLockState));
        // 3, 4, 5, 8 is the middle row and then the bottom-right cell, which differs from the
        // stored 0125.
        pattern(3, 4, 5, 8);
        assertEquals("Please Enter Valid Pattern!!", ShadowToast.getTextOfLatestToast());
        pattern(0, 1, 2, 5);
        // Drawing the stored pattern switches the prompt to drawing a new one.
        assertEquals(screen.getString(R.string.draw_pattern), status(R.id.tvPatternLockState));
        // The new pattern, then the same pattern again as its confirmation.
        pattern(3, 4, 5, 8);
        pattern(3, 4, 5, 8);
        assertEquals("3458", stored("pattern_password"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SettingsActivity.class.getName(), nextStarted(screen));
    }
}
