/*
 * First step of setting a pattern lock: the user draws a pattern on a 3 by 3 grid, and the latest
 * completed drawing is kept in its string form. Next passes that string to ConfirmPatternActivity
 * as the "PatternText" extra and closes this screen. Cancel and back close the screen without
 * passing anything on.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PatternActivity extends AppCompatActivity implements View.OnClickListener {


    PatternLockView patternView;
    TextView cancelView;
    TextView nextView;
    ImageView backView;
    String patternText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        patternView = findViewById(R.id.pattern_lock_view);
        cancelView = findViewById(R.id.tv_cancel);
        nextView = findViewById(R.id.tv_next);
        cancelView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        backView=findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each completed drawing replaces patternText, so only the last one is passed on.
        RxPatternLockView.patternComplete(patternView)
                .subscribe(new Consumer<PatternLockCompleteEvent>() {
                    @Override
                    public void accept(PatternLockCompleteEvent event) throws Exception {
                        patternText = event.getPattern().toString();
                        Log.e("PatternText", "accept: " + patternText);
                    }
                });

        patternView.setDotCount(3);
        patternView.setInputEnabled(true);
        // This listener only logs; the Rx stream above supplies the pattern.
        patternView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
                Log.e("Started", "onStarted: ");
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {

                Log.e("onComplete", "onStarted: " + pattern.toString());

            }

            @Override
            public void onCleared() {

                Log.d("Cleared", "Pattern has been cleared");
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {

                Log.e("Progress", "onStarted: " + pattern.toString());

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_next:
                // Next does nothing until a pattern has been completed; the string is sent
                // unchanged and compared on the next screen with the redrawn one.
                if (patternText != null) {
                    Intent intent = new Intent(this, ConfirmPatternActivity.class);
                    intent.putExtra("PatternText", patternText);
                    startActivity(intent);
                    finish();
                }
                break;
        }

    }
}
