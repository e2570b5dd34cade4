/*
 * Taps points on the wallpaper layout of SetPasswordActivity and then taps again on
 * ConfirmPasswordActivity. Each tap is stored as a row of the id, x, a lower and upper x bound, y,
 * a lower and upper y bound, and the image path. Set-up accepts only 2 or 4 stored points and
 * passes the image path on to the confirm screen. The confirm screen opens recovery lock only
 * after a full round of taps falls strictly inside the stored bounds.
 */
package com.jalnotia.screen.touch.security.screenlock;

import static com.jalnotia.screen.touch.security.screenlock.TestSupport.nextStarted;
import static com.jalnotia.screen.touch.security.screenlock.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalnotia.screen.touch.security.screenlock.activities.ConfirmPasswordActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.RecoveryLockActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.SetPasswordActivity;
import com.jalnotia.screen.touch.security.screenlock.database.TouchLockDatabase;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Jobs 8 and 9: setting the touch points on the wallpaper and confirming them. */
@RunWith(RobolectricTestRunner.class)
public class TouchPasswordTest {

    /**
     * Opened again before each test on the application context, which is the one the activities
     * use.
     */
    private TouchLockDatabase db;

    @Before
    public void reset() {
        AppConfig.adConfig = null;
        db = new TouchLockDatabase(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * The "/wall.jpg" path is only carried along: into the confirm intent and into every stored
     * row.
     */
    private SetPasswordActivity setPassword() {
        Intent intent = new Intent().putExtra("imagePath", "/wall.jpg");
        return Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
    }

    /**
     * Values are read in x, y pairs. The looper idles once after all the taps.
     */
    private void tapAll(View layout, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            tap(layout, xy[i], xy[i + 1]);
        }
        TestSupport.idle();
    }

    private SetPasswordActivity place(int... xy) {
        SetPasswordActivity set = setPassword();
        tapAll(set.findViewById(R.id.parent_view), xy);
        return set;
    }

    private ConfirmPasswordActivity confirm(int... setXy) {
        SetPasswordActivity set = place(setXy);
        set.findViewById(R.id.btn_set_up).performClick();
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(ConfirmPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/wall.jpg", next.getStringExtra("imagePath"));
        return Robolectric.buildActivity(ConfirmPasswordActivity.class, next).setup().get();
    }

    /**
     * button2 is the confirm screen's next button; the looper idles after it so any posted result
     * has run.
     */
    private void next(ConfirmPasswordActivity c) {
        c.findViewById(R.id.button2).performClick();
        TestSupport.idle();
    }

    @Test
    public void twoTapsAreStoredAndSetUpOpensConfirm() {
        // Point (60, 120) becomes x 60.0 with bounds 30 to 90 (60 ± 30) and y 120.0 with bounds 60
        // to 180 (120 ± 60).
        confirm(60, 120, 250, 300);
        List<List<String>> rows = TouchLockDatabaseTest.rows(db);
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("1", "60.0", "30", "90", "120.0", "60", "180", "/wall.jpg"), rows.get(0));
        assertEquals("2", rows.get(1).get(0));
    }

    @Test
    public void onlyTwoOrFourPointsAreAccepted() {
        SetPasswordActivity set = setPassword();
        View layout = set.findViewById(R.id.parent_view);
        View setUp = set.findViewById(R.id.btn_set_up);
        // Taps add up on the same screen: the count is 0, then 1, then 3 after these rounds, and
        // all three are refused. The fourth tap below brings it to 4, which is accepted.
        int[][] rounds = {{}, {60, 120}, {250, 120, 60, 300}};
        for (int[] taps : rounds) {
            tapAll(layout, taps);
            // Resetting before each press makes the checked toast the one this press showed.
            ShadowToast.reset();
            setUp.performClick();
            assertEquals("Please select 2 or 4 positions", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(set));
        }
        tapAll(layout, 250, 300);
        setUp.performClick();
        assertEquals(ConfirmPasswordActivity.class.getName(), nextStarted(set));
        assertEquals(4, TouchLockDatabaseTest.rows(db).size());
    }

    @Test
    public void backClearsTheRowsOnlyBeforeALockIsSet() {
        SetPasswordActivity first = place(60, 120);
        // Back finishes the screen and, while no lock is set, deletes the rows already stored.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertFalse(db.hasTouchLock("1"));

        // With the lock flag set, back leaves the stored rows in place.
        SharedPrefsHelper.putBoolean(first, "lock_service_set", true);
        SetPasswordActivity second = place(60, 120);
        second.onBackPressed();
        assertTrue(db.hasTouchLock("1"));
    }

    @Test
    public void newRowsGetNarrowerBoxesThanUpdatedRows() {
        // Row 1 already exists, so the first tap updates it while the second tap inserts row 2.
        db.insertTouchLock("1", "0", "0", "0", "0", "0", "0", "old");
        place(100, 200, 250, 300);
        List<List<String>> rows = TouchLockDatabaseTest.rows(db);
        // An updated row gets x bounds of ± 35 (100 → 65 to 135). The inserted row below gets ± 30
        // (250 → 220 to 280). Both use ± 60 for y.
        assertEquals(Arrays.asList("1", "100.0", "65", "135", "200.0", "140", "260", "/wall.jpg"), rows.get(0));
        assertEquals(Arrays.asList("2", "250.0", "220", "280", "300.0", "240", "360", "/wall.jpg"), rows.get(1));
    }

    @Test
    public void twoPointSetUpDeletesRowsLeftFromAFourPointSetUp() {
        // Four points store rows 1 to 4. The two-point set-up then updates rows 1 and 2, and
        // pressing set-up deletes rows 3 and 4.
        SetPasswordActivity four = place(60, 120, 250, 120, 60, 300, 250, 300);
        four.findViewById(R.id.btn_set_up).performClick();
        SetPasswordActivity two = place(100, 200, 200, 200);
        two.findViewById(R.id.btn_set_up).performClick();
        assertEquals(ConfirmPasswordActivity.class.getName(), nextStarted(two));
        assertEquals(2, TouchLockDatabaseTest.rows(db).size());
        assertFalse(db.hasTouchLock("3"));
        assertFalse(db.hasTouchLock("4"));
    }

    @Test
    public void aMatchingRoundOpensRecoveryLock() {
        ConfirmPasswordActivity c = confirm(60, 120, 250, 300);
        // The same points as set-up, each inside its stored bounds.
        tapAll(c.findViewById(R.id.constraintconfirm), 60, 120, 250, 300);
        next(c);
        assertEquals(RecoveryLockActivity.class.getName(), nextStarted(c));
        assertTrue(c.isFinishing());
    }

    @Test
    public void aMissedTapResetsTheRoundUntilAFullCorrectRound() {
        // The stored bounds are x 70 to 130 and y 140 to 260 for the first point, and x 170 to 230
        // and y 240 to 360 for the second.
        ConfirmPasswordActivity c = confirm(100, 200, 200, 300);
        View layout = c.findViewById(R.id.constraintconfirm);
        List<List<String>> stored = TouchLockDatabaseTest.rows(db);
        // Taps on the confirm screen are not written to the database.
        tapAll(layout, 400, 600, 400, 600);
        assertEquals(stored, TouchLockDatabaseTest.rows(db));
        // Each round puts one coordinate exactly on a bound (130, 360, 70 or 240). Each one fails,
        // so a tap on a bound counts as a miss.
        int[][] misses = {{130, 200, 200, 300}, {100, 200, 200, 360}, {70, 200, 200, 300}, {100, 200, 200, 240}};
        for (int[] round : misses) {
            tapAll(layout, round);
            next(c);
            assertEquals("Please try Again", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(c));
        }
        // Every coordinate sits just inside its bound, so the round matches even after the earlier
        // misses.
        tapAll(layout, 129, 141, 171, 359);
        next(c);
        assertEquals(RecoveryLockActivity.class.getName(), nextStarted(c));
    }
}
