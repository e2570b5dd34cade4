/*
 * Covers the recovery-lock chooser, the PIN screen and the two-step pattern screens. Both kinds of
 * lock are saved under "key_pin" as a LabeledValue serialized with Gson. Its label holds the
 * secret, and its value holds the lock type, 0 for a PIN and 1 for a pattern. A pattern is drawn
 * on PatternActivity, handed on in the "PatternText" extra to ConfirmPatternActivity, and saved
 * only when the second drawing matches. A PIN is saved on a single entry.
 */
package com.jalnotia.screen.touch.security.screenlock;

import static com.jalnotia.screen.touch.security.screenlock.TestSupport.draw;
import static com.jalnotia.screen.touch.security.screenlock.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.andrognito.patternlockview.PatternLockView;
import com.google.gson.Gson;
import com.jalnotia.screen.touch.security.screenlock.activities.ConfirmPatternActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.PatternActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.PinActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.RecoveryLockActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.SettingsActivity;
import com.jalnotia.screen.touch.security.screenlock.model.LabeledValue;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 12: choosing the recovery lock and storing a PIN or a pattern. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryLockTest {

    /**
     * AppConfig.adConfig is a static field, so a value set by one test would carry into the next
     * in the same JVM. Clearing it gives every test the same starting point.
     */
    @Before
    public void reset() {
        AppConfig.adConfig = null;
    }

    /**
     * Gson returns null for an empty string, so this is only called after something has been
     * stored.
     */
    private LabeledValue stored(android.content.Context context) {
        return new Gson().fromJson(SharedPrefsHelper.getString(context, "key_pin"), LabeledValue.class);
    }

    /**
     * Draws on PatternActivity and returns the confirm screen built from the exact intent
     * PatternActivity started, so the "PatternText" extra reaches it as it would at run time.
     */
    private ConfirmPatternActivity confirmAfterDrawing(int... cells) {
        PatternActivity pattern = Robolectric.buildActivity(PatternActivity.class).setup().get();
        // Pressing next before anything is drawn starts no activity.
        pattern.findViewById(R.id.tv_next).performClick();
        assertNull(nextStarted(pattern));
        draw((PatternLockView) pattern.findViewById(R.id.pattern_lock_view), cells);
        pattern.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(pattern).getNextStartedActivity();
        assertEquals(ConfirmPatternActivity.class.getName(), next.getComponent().getClassName());
        // PatternActivity finishes as soon as it hands over to the confirm screen.
        assertTrue(pattern.isFinishing());
        return Robolectric.buildActivity(ConfirmPatternActivity.class, next).setup().get();
    }

    @Test
    public void cardsOpenPinOrPatternAndBackCloses() {
        RecoveryLockActivity recovery = Robolectric.buildActivity(RecoveryLockActivity.class).setup().get();
        recovery.findViewById(R.id.cv_pin_lock).performClick();
        assertEquals(PinActivity.class.getName(), nextStarted(recovery));
        recovery.findViewById(R.id.cv_pattern_lock).performClick();
        assertEquals(PatternActivity.class.getName(), nextStarted(recovery));
        recovery.findViewById(R.id.iv_back).performClick();
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void pinIsStoredWithLockTypeZero() {
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        // A single entry of the four digits is enough; the PIN screen stores it without asking for
        // a confirmation.
        TestSupport.type((ViewGroup) pin.findViewById(R.id.passcodeView), "4711");
        LabeledValue value = stored(pin);
        assertEquals("4711", value.getLabel());
        // 0 marks a PIN lock.
        assertEquals(0, value.getValue());
        assertEquals(SettingsActivity.class.getName(), nextStarted(pin));
        assertTrue(pin.isFinishing());
    }

    @Test
    public void matchingPatternIsStoredWithLockTypeOne() {
        ConfirmPatternActivity confirm = confirmAfterDrawing(0, 1, 2, 5);
        // The text PatternActivity passed on; the stored label must equal it exactly.
        String drawn = confirm.getIntent().getStringExtra("PatternText");
        draw((PatternLockView) confirm.findViewById(R.id.pattern_lock_view), 0, 1, 2, 5);
        confirm.findViewById(R.id.tv_confirm).performClick();
        LabeledValue value = stored(confirm);
        assertEquals(drawn, value.getLabel());
        // 1 marks a pattern lock.
        assertEquals(1, value.getValue());
        assertEquals(SettingsActivity.class.getName(), nextStarted(confirm));
    }

    @Test
    public void differentPatternIsRefused() {
        ConfirmPatternActivity confirm = confirmAfterDrawing(0, 1, 2, 5);
        // 0, 3, 6, 7 is the whole left column and then the bottom-middle cell, so it differs from
        // 0, 1, 2, 5.
        draw((PatternLockView) confirm.findViewById(R.id.pattern_lock_view), 0, 3, 6, 7);
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertEquals("Pattern Does does not match!!", ShadowToast.getTextOfLatestToast());
        // A refused confirmation writes nothing and starts no activity.
        assertEquals("", SharedPrefsHelper.getString(confirm, "key_pin"));
        assertNull(nextStarted(confirm));
    }
}
