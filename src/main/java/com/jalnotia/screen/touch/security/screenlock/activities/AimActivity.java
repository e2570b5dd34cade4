/*
 * Lock screen that puts its layout in a full-screen overlay window above the keyguard and asks the
 * user to tap a stored series of screen rectangles in order. loadItems reads those rectangles from
 * TouchLockDatabase in cursor order. The touch listener then walks through them with itemIndex and
 * step, counting hits and misses. After the last tap, hitting every rectangle removes the overlay
 * and finishes the activity, while any miss vibrates (if enabled), shakes the screen and restarts
 * the sequence. From the fifth failed round on, a setup button appears that leads to a PIN or
 * pattern check chosen by the lock settings. While the screen is up, a handler task keeps
 * collapsing the status bar panels, and the "is_screen_show" preference is true from onCreate
 * until onDestroy.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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

public class AimActivity extends AppCompatActivity {


    private TextView dateText;

    /**
     * Kept in onCreate so the touch and click callbacks can use it as the Glide and preference
     * context.
     */
    private Activity activity;
    private Handler handler;
    /**
     * The self-rescheduling status bar task; onDestroy removes it from the handler so it stops
     * running.
     */
    private Runnable collapseTask;
    public Animation shakeAnimation;
    private ImageView wallpaperView;
    private RelativeLayout parentView;
    private TouchLockDatabase database;

    private Button setUpButton;
    private Vibrator vibrator;

    private SpeechRecognizer speechRecognizer;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;

    /**
     * Stored touch rectangles in the order they must be tapped; filled once by loadItems.
     */
    private ArrayList<TouchLockRecord> items = new ArrayList<>();
    /**
     * itemIndex is 0-based and step is 1-based; they advance together, so step equals itemIndex +
     * 1 throughout a round.
     */
    private int itemIndex = 0;
    public int matchCount = 0;
    public int step = 1;
    public int missCount = 0;
    /**
     * Number of failed rounds; it is never reset, so the setup button stays reachable once it has
     * been shown.
     */
    private int shakeCount = 0;


    /**
     * TYPE_APPLICATION_OVERLAY is used from Android O on because TYPE_PHONE can no longer be used
     * by apps there. If addView fails, for example without the overlay permission, the layout is
     * shown as this screen's own content instead.
     */
    private synchronized void attachView() {
        rootView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.activity_aim, null);
        // Build up LayoutParams
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_BLUR_BEHIND | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_BLUR_BEHIND | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    PixelFormat.TRANSLUCENT);
        }


        // The window is locked to portrait, so the stored coordinates are matched against a
        // portrait layout.
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        try {


            // The overlay is added only while no window manager is held, and detachView and
            // onDestroy clear the field after removing it.
            if (windowManager == null) {
                windowManager = (WindowManager) getBaseContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(rootView, layoutParams);
            }

        } catch (Exception e) {
            Log.e("createView", "createView: " + e.getMessage());
            // Clearing the field on failure stops detachView and onDestroy from trying to remove a
            // view that was never added to the window manager.
            windowManager = null;
            setContentView(rootView);
        }

        // bindViews must run before updateDate and loadItems, which write into the date text and
        // wallpaper views it looks up.
        bindViews(rootView);
        updateDate();
        loadItems();
    }


    private synchronized void detachView() {
        Log.e("dettachView", "dettachView: called");
        // finishAffinity ends this activity and the ones below it in the task that share its
        // affinity, so the lock screen does not return to MainActivity.
        finishAffinity();
        try {
            if (rootView != null) {
                // If the overlay was never added, windowManager is null here and the resulting
                // exception is only logged.
                windowManager.removeView(rootView);
            }

        } catch (IllegalArgumentException e) {
            Log.e("dettachView", "IllegalArgumentException: " + e.getMessage());
        } catch (Exception e) {
            Log.e("dettachView", "Exception: " + e.getMessage());
        } finally {
            // Cleared in all cases so the removal in onDestroy is skipped after a detach.
            windowManager = null;
        }

    }

    private void loadItems() {

        Cursor cursor = database.getAllTouchLocks();
        // Column 0 is skipped; columns 1 to 7 map in order onto the TouchLockRecord constructor,
        // so a schema change must keep this order.
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String _id = cursor.getString(1);
                String xValue = cursor.getString(2);
                String leftX = cursor.getString(3);
                String rightX = cursor.getString(4);
                String yValue = cursor.getString(5);
                String leftY = cursor.getString(6);
                String imageUri = cursor.getString(7);
                // Every row loads its own image into the same view, so the image of the last row
                // read is the one that stays on screen.
                Glide.with(activity).load(imageUri).into(wallpaperView);

                items.add(new TouchLockRecord(_id, xValue, leftX, rightX, yValue, leftY, imageUri));
            }
        }
        cursor.close();
    }

    private void updateDate() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();

        // Upper-cased weekday and month names followed by a two-digit day of the month, with the
        // weekday and month in the default locale.
        String day = new SimpleDateFormat("EEEE", Locale.getDefault()).format(date.getTime()).toUpperCase();
        String month = new SimpleDateFormat("MMMM").format(date.getTime()).toUpperCase();
        String dateNow = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
        String combineDate = day + ", " + month + " " + dateNow;

        dateText.setText(combineDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = AimActivity.this;
        // The database must exist before attachView, whose loadItems call reads from it.
        database = new TouchLockDatabase(activity);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // True for as long as this screen is alive; onDestroy sets it back to false.
        SharedPrefsHelper.putBoolean(activity, "is_screen_show", true);
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        // The collapse task is posted with a delay, so it first runs after the overlay has been
        // attached.
        startStatusBarCollapse();
        attachView();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPrefsHelper.putBoolean(activity, "is_screen_show", false);
        if (handler != null) {
            handler.removeCallbacks(collapseTask);
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer.stopListening();
        }
        // A non-null window manager means the overlay is still attached, for example when the
        // activity is destroyed without passing the touch check.
        if (rootView != null && windowManager != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(rootView);
            windowManager = null;
        }
        parentView.removeAllViews();
    }


    /**
     * Moves the view sideways through 0, ±25, ±15 and ±6 pixels back to 0 over one second.
     */
    private void shakeView(View view) {
        ObjectAnimator.ofFloat(view, "translationX",
                0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                .setDuration(1000)
                .start();
    }

    public void startStatusBarCollapse() {
        if (handler == null) {
            handler = new Handler();
        }
        // Keeps collapsing the status bar panels while the lock screen is shown
        collapseTask = new Runnable() {
            @SuppressLint("PrivateApi")
            @Override
            public void run() {
                // The status bar manager class and its collapsePanels method are not public SDK
                // API, so both are found by reflection.
                Object statusBarService = getSystemService("statusbar");
                Class<?> statusbarManager = null;
                try {
                    statusbarManager = Class.forName("android.app.StatusBarManager");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    // If the class or the method cannot be found, the task returns without
                    // rescheduling itself and the collapsing stops for good.
                    return;
                }
                Method collapse = null;
                try {
                    collapse = statusbarManager.getMethod("collapsePanels");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    return;
                }
                collapse.setAccessible(true);
                try {
                    collapse.invoke(statusBarService);
                } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ex) {
                    ex.printStackTrace();
                }
                // After a successful lookup, the panels are collapsed every 100 ms, even if the
                // call itself throws, until onDestroy removes the task.
                handler.postDelayed(this, 100L);
            }
        };

        handler.postDelayed(collapseTask, 300L);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View rootView) {
        dateText = rootView.findViewById(R.id.date_tv);
        wallpaperView = rootView.findViewById(R.id.iv_wallpaper);
        parentView = rootView.findViewById(R.id.parent_view);


        setUpButton = rootView.findViewById(R.id.btn_set_up);

        setUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lock setting value 0 chooses the PIN check and any other value chooses the
                // pattern check; in both cases the stored label is passed as the "Password" extra.
                if (AppConfig.getLockSettings(AimActivity.this).getValue() == 0) {
                    // The views and overlay are torn down before starting the check screen so it
                    // is not hidden behind this window.
                    parentView.removeAllViews();
                    detachView();
                    Intent intent = new Intent(AimActivity.this, CheckPinActivity.class);
                    intent.putExtra("Password", AppConfig.getLockSettings(AimActivity.this).getLabel());
                    startActivity(intent);
                    finish();
                } else {
                    parentView.removeAllViews();
                    detachView();
                    Intent intent1 = new Intent(AimActivity.this, CheckPatternActivity.class);
                    intent1.putExtra("Password", AppConfig.getLockSettings(AimActivity.this).getLabel());
                    startActivity(intent1);
                    finish();
                }


            }
        });

        // The listener does not filter by action, so every event delivered to it is judged as a
        // tap; returning false leaves the event to the view's own handling.
        parentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                Log.e("Mode", "onTouch: CONFIRM_MODE OR CHANGE_PASS_MODE ");

                Log.e("onTouch", "onTouch: cntValueIn confirm " + itemIndex + " size ==> " + items.size());
                // With no stored rectangles, step 1 is greater than size 0, so taps are ignored
                // and only the setup button can leave this screen.
                if (step <= items.size()) {

                    int xTouchCoordinate = (int) e.getX();
                    int yTouchCoordinate = (int) e.getY();

                    String start_coord_x = items.get(itemIndex).getXValue();
                    String start_coord_lx = items.get(itemIndex).getLeftX();

                    String start_coord_y = items.get(itemIndex).getYValue();
                    String start_coord_ly = items.get(itemIndex).getLeftY();

                    // Stored values are float strings rounded to whole pixels, e.g. "100.4"
                    // becomes 100 and "199.6" becomes 200.
                    int intX = Math.round(Float.parseFloat(start_coord_x));
                    int lintX = Math.round(Float.parseFloat(start_coord_lx));

                    int intY = Math.round(Float.parseFloat(start_coord_y));
                    int lintY = Math.round(Float.parseFloat(start_coord_ly));


                    // The tap must lie strictly inside the stored bounds on both axes: with x
                    // bounds 100 and 200, a tap at x 150 matches, but a tap at x 100 or 200 counts
                    // as a miss.
                    if (intX < xTouchCoordinate && xTouchCoordinate < lintX) {
                        if (intY < yTouchCoordinate && yTouchCoordinate < lintY) {
                            Log.e("AimActivity", "onTouch: 3333333333");
                            matchCount++;
                        } else {
                            Log.e("AimActivity", "onTouch: 222222222");
                            missCount++;
                        }
                    } else {
                        Log.e("AimActivity", "onTouch: 111111111");
                        missCount++;
                    }

                    // Taps before the last one only advance; the result is judged once step
                    // reaches the number of rectangles, e.g. on the third tap when three are
                    // stored.
                    if (step != items.size()) {
                        step++;
                        itemIndex++;

                    } else {
                        // Every tap must match; with three rectangles, two hits and one miss give
                        // matchCount 2, so the round fails.
                        if (matchCount == items.size()) {
                            Log.e("AimActivity", "onTouch: 4444444444");
                            parentView.removeAllViews();
                            detachView();
                        } else {
                            if (SharedPrefsHelper.getBoolean(getApplicationContext(), "vibration")) {
                                vibrator.vibrate(1000);
                            }
                            wallpaperView.startAnimation(shakeAnimation);
                            shakeCount++;
                            Log.e("AimActivity", "onTouch: 5555555555");
                            shakeView(parentView);
                            // Resetting all counters restarts the sequence from the first
                            // rectangle.
                            itemIndex = 0;
                            missCount = 0;
                            matchCount = 0;
                            step = 1;
                        }

                    }

                }

                // Checked after every tap; once visible, the button stays visible because nothing
                // hides it again.
                if(shakeCount == 5){
                    setUpButton.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }
}
