/*
 * Opens the recovery PIN and pattern checks with the expected secret passed in the intent's
 * "Password" extra, not read from preferences. Each test enters a wrong value, checks the toast
 * and that the screen stays open, then enters the right value and checks that the screen finishes.
 * The pattern extra lists row and column pairs counted from zero; cells 0, 1, 2, 5 in
 * TestSupport's numbering (row = cell / 3, column = cell % 3) give exactly those four pairs.
 */
package com.jalnotia.screen.touch.security.screenlock;

import static com.jalnotia.screen.touch.security.screenlock.TestSupport.draw;
import static com.jalnotia.screen.touch.security.screenlock.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.andrognito.patternlockview.PatternLockView;
import com.jalnotia.screen.touch.security.screenlock.activities.verifylock.CheckPatternActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.verifylock.CheckPinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19 and 20: the recovery PIN and pattern checks that the lock screens' set-up button opens. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryCheckTest {

    /**
     * Builds the activity from an explicit intent that carries the secret, so setup() sees the
     * extra by the time the activity is created.
     */
    private static <T extends Activity> T open(Class<T> check, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), check).putExtra("Password", password);
        return Robolectric.buildActivity(check, intent).setup().get();
    }

    @Test
    public void storedPinUnlocksAndAWrongOneSaysWrong() {
        CheckPinActivity check = open(CheckPinActivity.class, "1234");
        // 1243 swaps the last two digits of the stored 1234.
        type(check.findViewById(R.id.passcodeView), "1243");
        assertEquals("Wrong!!", ShadowToast.getTextOfLatestToast());
        // A wrong PIN only shows the toast; the screen stays open for another try.
        assertFalse(check.isFinishing());
        type(check.findViewById(R.id.passcodeView), "1234");
        assertTrue(check.isFinishing());
    }

    @Test
    public void storedPatternUnlocksAndAWrongOneSaysSo() {
        CheckPatternActivity check = open(CheckPatternActivity.class,
                "[(Row = 0, Col = 0), (Row = 0, Col = 1), (Row = 0, Col = 2), (Row = 1, Col = 2)]");
        PatternLockView view = check.findViewById(R.id.pattern_lock_view);
        // Three cells are the start of the stored four, yet they still count as a mismatch.
        draw(view, 0, 1, 2);
        assertEquals("Pattern does not match...Try Again!!", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        // Cell 5 is row 1, column 2, the last pair in the extra, so this draw matches all four
        // pairs in order.
        draw(view, 0, 1, 2, 5);
        assertTrue(check.isFinishing());
    }
}
