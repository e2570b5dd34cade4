/*
 * Verifies a drawn pattern against the value passed in the launching Intent's "Password" extra.
 * onCreate reads that extra, subscribes to pattern-complete events from the lock view, and then
 * sets a 3x3 grid. Each completed pattern is turned into a string with toString and compared with
 * the extra using equals. On a match, the activity and those below it in its task are finished;
 * otherwise a toast asks for another try and the screen stays up.
 */
package com.jalnotia.screen.touch.security.screenlock.activities.verifylock;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.andrognito.patternlockview.PatternLockView;

import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;

import io.reactivex.functions.Consumer;

public class CheckPatternActivity extends AppCompatActivity
{
    String enteredPattern;
    PatternLockView patternLockView;
    String password;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pattern);

        activity=this;
        // This is null when the extra is absent; equals then returns false for every drawn
        // pattern, so no attempt matches.
        password=getIntent().getStringExtra("Password");

        patternLockView = findViewById(R.id.pattern_lock_view);
        // Compare each completed pattern with the stored one
        RxPatternLockView.patternComplete(patternLockView).subscribe(new Consumer<PatternLockCompleteEvent>() {
            @Override
            public void accept(PatternLockCompleteEvent pattern) throws Exception
            {
                enteredPattern=pattern.getPattern().toString();
                Log.e("PatternText", "accept: " );
                if(enteredPattern.equals(password))
                {
                    // finishAffinity closes this activity together with the activities below it in
                    // the task that share its affinity, which removes the whole lock stack.
                    finishAffinity();
                }
                else
                {
                    Toast.makeText(activity, "Pattern does not match...Try Again!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The grid is sized after subscribing, which works because completion events fire only
        // when the user finishes drawing.
        patternLockView.setDotCount(3);
        patternLockView.setInputEnabled(true);
    }
}
