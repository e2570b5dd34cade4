/*
 * Second step of setting a pattern lock: the pattern from the previous screen arrives as the
 * "PatternText" extra, and the user draws it again on a 3 by 3 grid. Each completed drawing is
 * kept in its string form. Confirm compares that string with the expected one; on a match it
 * stores it as the lock and opens SettingsActivity. Cancel and back simply close the screen.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.model.LabeledValue;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.google.gson.Gson;

import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ConfirmPatternActivity extends AppCompatActivity implements View.OnClickListener {

    String expectedPattern, confirmedPattern;
    PatternLockView patternView;
    TextView cancelView, confirmView;
    ImageView backView;
    Activity activity;


    private void savePin(String pin) {

        // Type 1 marks a pattern lock, since the lock screen opens the PIN check only for type 0;
        // the pair is saved as Gson JSON under "key_pin".
        LabeledValue labeledValue = new LabeledValue(pin, 1);
        Gson gson = new Gson();
        String labeledValueJson = gson.toJson(labeledValue);
        SharedPrefsHelper.putString(activity, "key_pin", labeledValueJson);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pattern);
        activity = ConfirmPatternActivity.this;
        expectedPattern = getIntent().getStringExtra("PatternText");
        patternView = findViewById(R.id.pattern_lock_view);
        cancelView = findViewById(R.id.tv_confirm_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each completed drawing overwrites confirmedPattern, so Confirm uses the latest one.
        RxPatternLockView.patternComplete(patternView).subscribe(new Consumer<PatternLockCompleteEvent>() {
            @Override
            public void accept(PatternLockCompleteEvent event) throws Exception {
                confirmedPattern = event.getPattern().toString();
                Log.e("PatternText", "accept: " + expectedPattern);
            }
        });
        patternView.setDotCount(3);
        patternView.setInputEnabled(true);
        // This listener only logs; matching relies on the Rx completion stream above.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // Nothing happens until a pattern has been completed. The strings match only when
                // both drawings list the same dots in the same order.
                if (confirmedPattern != null) {
                    if (expectedPattern.equals(confirmedPattern)) {
                        savePin(confirmedPattern);
                        startActivity(new Intent(ConfirmPatternActivity.this, SettingsActivity.class));
                        finish();
                    } else {
                        Toast.makeText(this, "Pattern Does does not match!!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_confirm_cancel:
                finish();
                break;
        }
    }
}
