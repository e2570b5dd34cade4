/* Stand-in for the PatternLockView library's utilities (com.andrognito.patternlockview.utils): turns a pattern into a digit string, written from the app's calls. */
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {
    private PatternLockUtils() {}

    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        if (pattern == null || pattern.isEmpty()) return "";
        int n = view == null ? 3 : view.getDotCount();
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot d : pattern) sb.append(d.getRow() * n + d.getColumn());
        return sb.toString();
    }
}
