/*
 * Lets the user set a pattern lock on a PatternLockView and saves it in shared preferences under
 * "pattern_password", as the string PatternLockUtils builds from the drawn dots. The OK button
 * runs a three-state flow held in mode. If a pattern is already stored, the screen starts in
 * CHANGE_PATTERN_MODE and the current pattern must be drawn first. A match moves to INITIAL_MODE,
 * where the new drawing is kept in firstPattern, and then to CONFIRM_MODE, where it must be drawn
 * again before it is saved and SettingsActivity opens. A wrong drawing never changes the mode.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

public class PatternLockActivity extends AppCompatActivity implements PatternLockViewListener, View.OnClickListener {


    /**
     * String form of the pattern read on the latest OK press; CHANGE_PATTERN_MODE empties it after
     * each check, and Cancel sets it to null outside CONFIRM_MODE.
     */
    public String pattern = null;
    public Activity hostActivity;
    /**
     * Starts in INITIAL_MODE; initViews moves it to CHANGE_PATTERN_MODE when a pattern is already
     * stored.
     */
    public PatternMode mode = PatternMode.INITIAL_MODE;
    ImageView backButton;
    public PatternLockView patternView;
    public TextView stateText;
    private Button cancelButton;
    private Button okButton;
    /**
     * Holds the first drawing made in INITIAL_MODE; CONFIRM_MODE compares the second drawing with
     * it.
     */
    private String firstPattern = "";

    /**
     * Listener callback that is also called directly to wipe the drawing after each OK outcome and
     * on Cancel.
     */
    @Override
    public void onCleared() {
        this.patternView.clearPattern();
    }

    private void initViews() {
        this.patternView = findViewById(R.id.patternView);
        this.okButton = findViewById(R.id.btnOk);
        this.cancelButton = findViewById(R.id.btnCancel);
        this.stateText = findViewById(R.id.tvPatternLockState);
        this.backButton = findViewById(R.id.iv_back);

        this.patternView.addPatternLockListener(this);
        this.backButton.setOnClickListener(this);


        // Reads through hostActivity, so onCreate must assign it before calling initViews; a
        // non-empty stored value means the current pattern has to be checked before a new one is
        // set.
        if (!SharedPrefsHelper.getString(this.hostActivity, "pattern_password").isEmpty()) {
            this.stateText.setText(getResources().getString(R.string.draw_current_pattern));
            setMode(PatternMode.CHANGE_PATTERN_MODE);
        }
    }

    private void shakePatternView() {
        // Moves the view sideways through shrinking offsets (25, then 15, then 6 pixels) over one
        // second and ends at 0, so the view returns to its place.
        ObjectAnimator.ofFloat(this.patternView, "translationX",
                0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                .setDuration(1000L)
                .start();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        this.hostActivity = this;

        initViews();
        setClickListeners();
    }
    private void setClickListeners() {
       this.okButton.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               // Reads the dots still shown on the view, so the drawing must not be cleared
               // between drawing and pressing OK; with one character per dot, a length under 4
               // means fewer than four dots.
               pattern = PatternLockUtils.patternToString(patternView, patternView.getPattern());
               Log.e("onClick", "onClick: pattern length " + pattern.length());
               if (pattern.length() < 4) {
                   Toast.makeText(hostActivity, "Connect 4 dots to make pattern strong!!", Toast.LENGTH_SHORT).show();
                   return;
               }
               switch (mode) {
                   case CONFIRM_MODE:
                       Log.e("onClick", "onClick: CONFIRM MODE");
                       // On a match the view shows the correct-state color and the pattern is
                       // stored as plain text; 200 ms later the view clears, SettingsActivity
                       // opens and this screen finishes.
                       if (firstPattern.equals(pattern)) {
                           patternView.setViewMode(0);
                           patternView.setCorrectStateColor(getResources().getColor(R.color.app_center_colorPrimary));
                           SharedPrefsHelper.putString(hostActivity, "pattern_password", pattern);
                           Toast.makeText(hostActivity, "Password Set.", Toast.LENGTH_SHORT).show();
                           new Handler().postDelayed(new Runnable() {
                               public void run() {
                                   onCleared();
                                   startActivity(new Intent(hostActivity, SettingsActivity.class));
                                   finish();
                               }
                           }, 200);
                           return;
                       }
                       // On a mismatch the mode stays CONFIRM_MODE and firstPattern is kept, so
                       // only the second drawing is repeated; the wrong-state color shows for 300
                       // ms before the view clears.
                       shakePatternView();
                       Log.e("onClick", "onClick: ");
                       Toast.makeText(hostActivity, "Please Enter Valid Pattern!!", Toast.LENGTH_SHORT).show();
                       patternView.setViewMode(2);
                       patternView.setWrongStateColor(getResources().getColor(R.color.colorAccent));
                       new Handler().postDelayed(new Runnable() {
                           public void run() {
                               onCleared();
                           }
                       }, 300);
                       return;
                   case INITIAL_MODE:
                       Log.e("onClick", "onClick: INITIAL MODE");
                       firstPattern = PatternLockUtils.patternToString(patternView, patternView.getPattern());
                       Toast.makeText(hostActivity, "Re-Enter Password", Toast.LENGTH_SHORT).show();
                       setMode(PatternMode.CONFIRM_MODE);
                       stateText.setText(getResources().getString(R.string.confirm_pattern));
                       onCleared();
                       return;
                   case CHANGE_PATTERN_MODE:
                       Log.e("onClick", "onClick: CHANGE_PATTERN_MODE");
                       // The stored value and the drawing are compared as plain strings; a match
                       // allows a new pattern by moving to INITIAL_MODE.
                       if (SharedPrefsHelper.getString(hostActivity, "pattern_password").equals(pattern)) {
                           pattern = "";
                           setMode(PatternMode.INITIAL_MODE);
                           onCleared();
                           stateText.setText(getResources().getString(R.string.draw_pattern));
                           return;
                       }
                       shakePatternView();
                       onCleared();
                       pattern = "";
                       Toast.makeText(hostActivity, "Please Enter Valid Pattern!!", Toast.LENGTH_SHORT).show();
                       return;
                   default:
                       return;
               }
           }
       });
       this.cancelButton.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               // Cancel only clears the drawing; mode and firstPattern stay, so in CONFIRM_MODE
               // the user must still repeat the first pattern.
               if (mode != PatternMode.CONFIRM_MODE) {
                   pattern = null;
               }
               onCleared();
           }
       });
    }

    /**
     * Only warns when fewer than four dots are drawn; saving and checking happen on the OK button,
     * not here.
     */
    @Override
    public void onComplete(List<PatternLockView.Dot> pattern) {
        String psw = PatternLockUtils.patternToString(patternView, pattern);
        if (psw.length() < 4) {
            Toast.makeText(hostActivity, "Please add more than 3 dots for strong pattern!!", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("PatternDraw", "onComplete: onComplete Called");
    }



    @Override
    public void onProgress(List<PatternLockView.Dot> pattern) {
        
    }

    public void setMode(PatternMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
        }
    }

    @Override
    public void onStarted() {

    }

    private enum PatternMode {
        INITIAL_MODE(R.string.initial_mode),
        CONFIRM_MODE(R.string.confirm_mode),
        CHANGE_PATTERN_MODE(R.string.confirm_pattern_pass);

        PatternMode(int strDef) {
        }
    }
}
