/* Stand-in for the RxPatternLockView library (com.andrognito.rxpatternlockview): Rx stream of completed patterns, written from the app's calls. */
package com.andrognito.rxpatternlockview;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;

import io.reactivex.Observable;

import java.util.List;

public class RxPatternLockView {
    private RxPatternLockView() {}

    public static Observable<PatternLockCompleteEvent> patternComplete(final PatternLockView view) {
        // Disposing the Observable only stops emissions. Unlike the library, the stub never
        // removes the listener from the view.
        return Observable.create(emitter -> view.addPatternLockListener(new PatternLockViewListener() {
            @Override public void onStarted() {}
            @Override public void onProgress(List<PatternLockView.Dot> progressPattern) {}
            @Override public void onComplete(List<PatternLockView.Dot> pattern) {
                if (!emitter.isDisposed()) emitter.onNext(new PatternLockCompleteEvent(pattern));
            }
            @Override public void onCleared() {}
        }));
    }
}
