/* Stand-in for the RxPatternLockView library's completion event (com.andrognito.rxpatternlockview.events), written from the app's calls. */
package com.andrognito.rxpatternlockview.events;

import com.andrognito.patternlockview.PatternLockView;

import java.util.ArrayList;
import java.util.List;

public class PatternLockCompleteEvent {
    private final List<PatternLockView.Dot> pattern;

    public PatternLockCompleteEvent(List<PatternLockView.Dot> pattern) {
        this.pattern = pattern == null ? new ArrayList<>() : new ArrayList<>(pattern);
    }

    public List<PatternLockView.Dot> getPattern() { return pattern; }
}
