/*
 * Calls TouchLockDatabase directly on the Robolectric application context: insert, update, lookup
 * by id, two kinds of delete by id, and clearing every row. Each row is an id followed by seven
 * string columns. rows() reads every column back as a string, so whole rows compare with plain
 * lists; TouchPasswordTest uses it too.
 */
package com.jalnotia.screen.touch.security.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.jalnotia.screen.touch.security.screenlock.database.TouchLockDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The touch-point rows that the touch password screens store and read. */
@RunWith(RobolectricTestRunner.class)
public class TouchLockDatabaseTest {

    /**
     * Package-private and static so that TouchPasswordTest can call it. Rows come back in the
     * order the cursor gives them, and try-with-resources closes the cursor even if an assertion
     * fails.
     */
    static List<List<String>> rows(TouchLockDatabase db) {
        List<List<String>> rows = new ArrayList<>();
        try (Cursor c = db.getAllTouchLocks()) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void storesUpdatesAndDeletesRows() {
        TouchLockDatabase db = new TouchLockDatabase(RuntimeEnvironment.getApplication());
        for (String id : new String[]{"1", "2", "3"}) {
            // insertTouchLock returns true when the row is written.
            assertTrue(db.insertTouchLock(id, "10", "1", "2", "20", "3", "4", "p"));
        }
        // Replaces all seven columns of row 2 and leaves rows 1 and 3 as they were.
        db.updateTouchLock("2", "50.0", "20", "80", "70.0", "10", "130", "q");
        assertEquals(Arrays.asList("2", "50.0", "20", "80", "70.0", "10", "130", "q"), rows(db).get(1));
        assertEquals(Arrays.asList("1", "10", "1", "2", "20", "3", "4", "p"), rows(db).get(0));
        assertTrue(db.hasTouchLock("3"));
        assertFalse(db.hasTouchLock("4"));
        // A null id reports no row and does not throw.
        assertFalse(db.hasTouchLock(null));

        // deleteTouchLock and removeTouchLock each remove only the row with the given id.
        db.deleteTouchLock("3");
        assertFalse(db.hasTouchLock("3"));
        db.removeTouchLock("1");
        assertFalse(db.hasTouchLock("1"));
        assertTrue(db.hasTouchLock("2"));
        db.clearAll();
        assertEquals(0, rows(db).size());
    }
}
