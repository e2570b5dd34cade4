/*
 * Shows a lock screen with today's date over a stored wallpaper, and unlocks only when the user
 * taps the saved touch areas in order. onCreate opens the database, binds views, starts a loop
 * that keeps collapsing the status bar panel, then calls refreshDisplay to fill in the date and
 * load the areas. Each touch on the parent layout is checked against the area for the current
 * step. After the last step the activity finishes if every touch hit, or else it shakes and
 * restarts from the first step. The set-up button hands off to the PIN or pattern check screen
 * instead.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.activities.verifylock.CheckPatternActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.verifylock.CheckPinActivity;
import com.jalnotia.screen.touch.security.screenlock.database.TouchLockDatabase;
import com.jalnotia.screen.touch.security.screenlock.model.TouchLockRecord;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;
import com.bumptech.glide.Glide;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClockViewActivity extends AppCompatActivity {


    /**
     * Touch areas in database cursor order; step N of the unlock is checked against areas.get(N -
     * 1).
     */
    private ArrayList<TouchLockRecord> areas = new ArrayList<>();
    /**
     * Zero-based index into areas, kept equal to currentStep - 1 while a sequence is in progress.
     */
    private int currentIndex = 0;

    /**
     * correctCount and wrongCount tally hits and misses in the current sequence; only correctCount
     * decides success, and both go back to zero after a failed sequence.
     */
    public int correctCount = 0;
    /**
     * One-based step number; touches are only checked while it is at most areas.size(), so with no
     * stored areas every touch is ignored.
     */
    public int currentStep = 1;
    public int wrongCount = 0;
    private ImageView wallpaperView;
    private RelativeLayout parentLayout;
    private Button setUpButton;
    private TouchLockDatabase dbHelper;
    private Activity activity;
    public Animation shakeAnimation;
    private int cycleCount = 0;
    private Vibrator vibrator;
    private TextView dateText;
    private Handler handler;
    private Runnable collapseRunnable;


    /**
     * Runs once from onCreate after bindViews, since both steps write into views found there.
     */
    private synchronized void refreshDisplay() {
        updateDate();
        loadTouchAreas();
    }


    /**
     * Appends every row to areas without clearing it first, so it must run only once per activity
     * instance. Each row also loads its image path into the same wallpaper view, and Glide
     * replaces an earlier request on the same target, so the last row's image is the one shown.
     */
    private void loadTouchAreas() {
        Cursor cursor = dbHelper.getAllTouchLocks();
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String stepId = cursor.getString(1);
                String posX = cursor.getString(2);
                String left = cursor.getString(3);
                String right = cursor.getString(4);
                String posY = cursor.getString(5);
                String top = cursor.getString(6);
                String path = cursor.getString(7);

                Glide.with(activity).load(path).into(wallpaperView);
                areas.add(new TouchLockRecord(stepId, posX, left, right, posY, top, path));
            }
        }
        cursor.close();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        dateText = findViewById(R.id.date_tv);
        wallpaperView = findViewById(R.id.iv_wallpaper);
        parentLayout = findViewById(R.id.parent_view);
        setUpButton = findViewById(R.id.btn_set_up);

        setUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lock type 0 opens the PIN check and any other value opens the pattern check.
                // Both receive the stored label as the "Password" extra, and this screen finishes
                // so it does not stay underneath.
                if (AppConfig.getLockSettings(ClockViewActivity.this).getValue() == 0) {
                    Intent intent = new Intent(ClockViewActivity.this, CheckPinActivity.class);
                    intent.putExtra("Password", AppConfig.getLockSettings(ClockViewActivity.this).getLabel());
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(ClockViewActivity.this, CheckPatternActivity.class);
                    intent.putExtra("Password", AppConfig.getLockSettings(ClockViewActivity.this).getLabel());
                    startActivity(intent);
                    finish();
                }
            }
        });

        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.e("Mode", "onTouch: CONFIRM_MODE OR CHANGE_PASS_MODE ");
                Log.e("onTouch", "onTouch: cntValueIn confirm " + currentIndex + " size ==> " + areas.size());
                // Example: with three areas, the touches for steps 1 and 2 only advance; the touch
                // for step 3 either finishes the activity (three hits) or resets to step 1.
                if (currentStep <= areas.size()) {
                    int touchX = (int) motionEvent.getX();
                    int touchY = (int) motionEvent.getY();
                    String xVal = areas.get(currentIndex).getXValue();
                    String leftXVal = areas.get(currentIndex).getLeftX();
                    String yVal = areas.get(currentIndex).getYValue();
                    String leftYVal = areas.get(currentIndex).getLeftY();
                    int horizontalPosition = Math.round(Float.parseFloat(xVal));
                    int horizontalPositionLeft = Math.round(Float.parseFloat(leftXVal));
                    int verticalPosition = Math.round(Float.parseFloat(yVal));
                    int verticalPositionLeft = Math.round(Float.parseFloat(leftYVal));

                    // A touch hits only when it lies strictly inside both ranges after rounding:
                    // getXValue < x < getLeftX and getYValue < y < getLeftY. With bounds 100 and
                    // 171, x = 150 passes but x = 100, on the edge, is a miss.
                    if (horizontalPosition >= touchX || touchX >= horizontalPositionLeft) {
                        Log.e("ClockViewActivity", "onTouch: 111111111");
                        wrongCount++;
                    } else if (verticalPosition >= touchY || touchY >= verticalPositionLeft) {
                        Log.e("ClockViewActivity", "onTouch: 222222222");
                        wrongCount++;
                    } else {
                        Log.e("ClockViewActivity", "onTouch: 3333333333");
                        correctCount++;
                    }
                    // Before the last step the index moves on whatever the outcome, so a miss only
                    // shows once the whole sequence has been entered.
                    if (currentStep != areas.size()) {
                        currentStep++;
                        currentIndex++;
                    } else if (correctCount == areas.size()) {
                        Log.e("ClockViewActivity", "onTouch: 4444444444");
                        finish();
                        return false;
                    } else {
                        if (SharedPrefsHelper.getBoolean(getApplicationContext(), "vibration")) {
                            vibrator.vibrate(1000);
                        }
                        wallpaperView.startAnimation(shakeAnimation);
                        cycleCount++;
                        Log.e("ClockViewActivity", "onTouch: 5555555555");
                        shakeView(parentLayout);
                        currentIndex = 0;
                        wrongCount = 0;
                        correctCount = 0;
                        currentStep = 1;
                    }
                }
                return false;
            }
        });
    }



    /**
     * Builds "DAYNAME, MONTHNAME dd" in upper case, with the day of the month always two digits.
     */
    private void updateDate() {
        Date date = Calendar.getInstance().getTime();
        String dayOfWeekStr = new SimpleDateFormat("EEEE", Locale.getDefault()).format(date.getTime());
        dayOfWeekStr = dayOfWeekStr.toUpperCase();
        String presentDate = new SimpleDateFormat("MMMM").format(date.getTime()).toUpperCase() + " " + new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
        String fullDateStr = dayOfWeekStr + ", " + presentDate;
        dateText.setText(fullDateStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_view);
        activity = ClockViewActivity.this;
        dbHelper = new TouchLockDatabase(activity);
        SharedPrefsHelper.putBoolean(activity, "is_screen_show", true);
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        bindViews();
        startStatusBarCollapse();
        // Must follow bindViews and the creation of dbHelper, because it reads the database and
        // writes into dateText and wallpaperView.
        refreshDisplay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is set by startStatusBarCollapse during onCreate, so it is not null here;
        // removing the callback stops the repeating collapse once the screen is gone.
        handler.removeCallbacks(collapseRunnable);
    }


    // Repeatedly collapses the status bar panel so it cannot be pulled down over the lock screen.
    public void startStatusBarCollapse() {
        // A Handler built with no looper argument binds to the calling thread's looper, which here
        // is the main thread.
        if (handler == null) {
            handler = new Handler();
        }
        collapseRunnable = new Runnable() {
            @Override
            @SuppressLint("PrivateApi")
            public void run() {
                // The "statusbar" service is looked up by name, and the StatusBarManager class and
                // its collapsePanels method are reached through reflection.
                final Object systemService = getSystemService("statusbar");

                Class<?> statusBarManagers = null;
                // If the class or the method cannot be found, run returns before re-posting
                // itself, so the loop ends for good.
                try {
                    statusBarManagers = Class.forName("android.app.StatusBarManager");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return;
                }

                Method collapsePanels = null;
                try {
                    collapsePanels = statusBarManagers.getMethod("collapsePanels");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    return;
                }
                collapsePanels.setAccessible(true);

                // Failures while invoking the method are only logged; the loop still re-posts
                // itself below.
                try {
                    collapsePanels.invoke(systemService);
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                } catch (InvocationTargetException e1) {
                    e1.printStackTrace();
                }
                // Repeats every 100 ms for as long as the lookups succeed and the callback has not
                // been removed.
                handler.postDelayed(this, 100);

            }


        };
        // The first collapse runs 300 ms after this call.
        handler.postDelayed(collapseRunnable, 300);


    }

    private void shakeView(View view) {
        // Moves the view sideways through the listed pixel offsets, dying down to 0, over one
        // second, so it ends where it started.
        ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(1000).start();
    }
}
