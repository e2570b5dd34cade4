/*
 * Shows a brief hint screen, opened from SettingsActivity right after it launches a system
 * settings page. 500 ms after creation its sample switch flips on, and a tap anywhere on the root
 * layout or a back press closes it.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.jalnotia.screen.touch.security.screenlock.R;

public class SuggestionActivity extends AppCompatActivity {
    private SwitchCompat showcaseSwitch;
    private RelativeLayout mainLayout;

    private void findViews() {
        showcaseSwitch = findViewById(R.id.sw_showcase);
        mainLayout = findViewById(R.id.rl_main);
        // The 500 ms delay lets the switch turn on visibly after the layout is shown, not already
        // checked on first draw.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showcaseSwitch.setChecked(true);
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        findViews();
        setListeners();
    }

    private void setListeners() {
        // The root layout covers the screen, so any tap dismisses the hint.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
