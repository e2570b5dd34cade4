/*
 * Confirms a touch-point lock being set up: the user taps the stored points again on the chosen
 * wallpaper. Each tap that lands inside its stored area rewrites that step in the database with a
 * fresh area around the new tap. onCreate loads the banner ad, the wallpaper file list, the views
 * and the image passed in the intent, then the stored areas, and only that last step installs the
 * touch listener. handleTouch drops a numbered marker at each tap and walks the steps in order,
 * clearing markers and counters after a failed sequence. The Next button moves on to
 * RecoveryLockActivity only when every step was hit.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.MainActivity;
import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.database.TouchLockDatabase;
import com.jalnotia.screen.touch.security.screenlock.model.TouchLockRecord;
import com.jalnotia.screen.touch.security.screenlock.utils.AdManager;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfirmPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The hit box and touch point are static, so they hold the last tap's values across instances;
     * handleTouch writes them just before they are saved.
     */
    public static int hitLeft;
    public static int hitTop;
    public static int hitRight;
    public static int hitBottom;
    public static int touchX;
    public static int touchY;
    public List<TouchLockRecord> touchAreas;
    public ImageView wallpaperView;
    public Button nextButton;
    public int stepId;
    public RelativeLayout touchLayout;
    public TouchLockDatabase dbHelper;
    public ArrayList<String> wallpaperPaths;
    public MediaPlayer clickSound;
    public Animation shakeAnimation;
    String imagePath;
    public int correctCount = 0;
    /**
     * One-based step counter; touches are handled while it is at most touchAreas.size().
     */
    public int touchNumber = 1;
    /**
     * Marker images for steps 1 to 4, looked up by currentIndex, so at most four steps can get a
     * marker.
     */
    public ArrayList<Integer> drawableIds = new ArrayList<>();
    public int wrongCount = 0;
    public int currentIndex = 0;
    /**
     * Markers added to the layout in the current sequence, kept so they can be removed after a
     * failure.
     */
    public ArrayList<View> dotViews = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_confirm_password);
        AdManager.getInstance().loadBannerAd(ConfirmPasswordActivity.this, findViewById(R.id.banner_container2));
        dbHelper = new TouchLockDatabase(this);
        wallpaperPaths = new ArrayList<>();
        loadWallpapers();
        initViews();
        loadImage();
        setupButtons();
        loadAreas();
    }

    private void loadWallpapers() {
        wallpaperPaths.clear();
        // Collects the .jpg files in the app's external cache wallpaper folder, sorted by path; if
        // the folder is missing, listFiles returns null and the list stays empty.
        String path = getExternalCacheDir() + "/Wallpaper/Wallpapers/wallpaper_compress";
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(".jpg")) {
                    wallpaperPaths.add(String.valueOf(Uri.parse(files[i].getAbsolutePath())));
                } else if (files[i].getName().contains(".jpg")) {
                    wallpaperPaths.add(String.valueOf(Uri.parse(files[i].getAbsolutePath())));
                }
            }
            Collections.sort(wallpaperPaths);
        }
    }

    private void loadImage() {
        imagePath = getIntent().getStringExtra("imagePath");
        Log.e("IMAGEPATH", "getIntentData: " + imagePath);

        // loadAreas runs after this and loads each row's path into the same view, so when rows
        // exist the last row's image replaces this one.
        Glide.with(ConfirmPasswordActivity.this).load(imagePath).into(wallpaperView);
    }
    private void loadAreas() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        touchAreas = new ArrayList<>();
        Cursor cursor = dbHelper.getAllTouchLocks();

        Log.e("Count", "OUTSIDEinitAction: " + cursor.getCount());
        if (cursor.getCount() != 0) {

            Log.e("Count", "initAction: " + cursor.getCount());
            while (cursor.moveToNext()) {

                String stepId = cursor.getString(1);
                String posX = cursor.getString(2);
                String left = cursor.getString(3);
                String right = cursor.getString(4);
                String posY = cursor.getString(5);
                String top = cursor.getString(6);
                String path = cursor.getString(7);

                Glide.with(ConfirmPasswordActivity.this).load(path).into(wallpaperView);

                TouchLockRecord hotspot = new TouchLockRecord(stepId, posX, left, right, posY, top, path);
                touchAreas.add(hotspot);
            }
        }
        cursor.close();
        // The listener is installed only after touchAreas has been filled, so handleTouch never
        // sees a null list.
        touchLayout.setOnTouchListener((view, motionEvent) -> handleTouch(v,view, motionEvent));


    }

    private void setupButtons() {
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        nextButton.setOnClickListener(this);

    }

    private void initViews() {
        drawableIds.add(R.drawable.ic_one);
        drawableIds.add(R.drawable.ic_two);
        drawableIds.add(R.drawable.ic_three);
        drawableIds.add(R.drawable.ic_four);
        wallpaperView = findViewById(R.id.cinfirmpassimage);
        touchLayout = findViewById(R.id.constraintconfirm);
        nextButton = findViewById(R.id.button2);
    }

    public boolean handleTouch(Vibrator vibrator, View view, MotionEvent event) {
        // With no stored areas the check 1 <= 0 fails, and every tap only shows the toast.
        if (touchNumber <= touchAreas.size()) {
            if (SharedPrefsHelper.getBoolean(getApplicationContext(), "sound")) {
                clickSound = MediaPlayer.create(getApplicationContext(), R.raw.click_sound_2);
                clickSound.setOnCompletionListener(mp -> releaseSound(mp));
                clickSound.start();
            }
            // The label follows the index of the tap being handled: taps at index 1 or 3 show
            // "Next", taps at index 0 or 2 show "Confirm".
            if (currentIndex == 3 || currentIndex == 1) {
                nextButton.setText("Next");
            } else {
                nextButton.setText("Confirm");
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = 80;
            params.height = 80;
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setLayoutParams(params);

            int xCoordinate = (int) event.getX();
            int yCoordinate = (int) event.getY();
            stepId = currentIndex + 1;
            touchX = xCoordinate;
            touchY = yCoordinate;

            // Hit area saved around the touch point for this step
            hitLeft = xCoordinate - 35;
            // Example: a tap at (200, 500) gives left 165, right 235, top 440 and bottom 560, a
            // box 70 wide and 120 tall.
            hitRight = xCoordinate + 35;
            hitTop = yCoordinate - 60;
            hitBottom = yCoordinate + 60;


            imageView.setImageDrawable(getResources().getDrawable(drawableIds.get(currentIndex)));


            // Margins of x - 40 and y - 40 centre the 80 by 80 marker on the tap.
            params.setMargins(xCoordinate - (80 / 2), yCoordinate - (80 / 2), 0, 0);
            ViewGroup parent = (ViewGroup) view;
            parent.addView(imageView);
            dotViews.add(imageView);

            String posXVal = touchAreas.get(currentIndex).getXValue();
            String leftValX = touchAreas.get(currentIndex).getLeftX();
            String posYVal = touchAreas.get(currentIndex).getYValue();
            String topValY = touchAreas.get(currentIndex).getLeftY();

            int xPosition = Math.round(Float.parseFloat(posXVal));
            int xWidth = Math.round(Float.parseFloat(leftValX));
            int yPosition = Math.round(Float.parseFloat(posYVal));
            int yHeight = Math.round(Float.parseFloat(topValY));

            // The hit test is strict on every side against the stored record after rounding:
            // getXValue < x < getLeftX and getYValue < y < getLeftY.
            if (xPosition < xCoordinate && xCoordinate < xWidth) {
                if (yPosition < yCoordinate && yCoordinate < yHeight) {
                    correctCount++;
                    // Only a point that hits the saved area is written back, so a wrong attempt
                    // leaves the stored lock as it was.
                    if (dbHelper.hasTouchLock(String.valueOf(stepId))) {
                        Log.e("databaseHelper", "handleTouch: ");
                        dbHelper.updateTouchLock(String.valueOf(stepId), String.valueOf(touchX), String.valueOf(hitLeft), String.valueOf(hitRight), String.valueOf(touchY), String.valueOf(hitTop), String.valueOf(hitBottom), imagePath);
                    } else {
                        Log.e("NOTTT", "handleTouch: ");
                        dbHelper.insertTouchLock(String.valueOf(stepId), String.valueOf(touchX), String.valueOf(hitLeft), String.valueOf(hitRight), String.valueOf(touchY), String.valueOf(hitTop), String.valueOf(hitBottom), imagePath);


                    }
                } else {
                    wrongCount++;
                }
            } else {
                wrongCount++;
            }
            // Steps before the last always advance; the verdict comes only after the last tap.
            if (touchNumber != touchAreas.size()) {
                touchNumber++;
                currentIndex++;
            } else if (correctCount == touchAreas.size()) {
                // Setting touchNumber to 7 pushes it past the record count (as long as there are
                // fewer than 7 records), so later taps only show the toast until Next is pressed.
                touchNumber = 7;
            } else {
                if (SharedPrefsHelper.getBoolean(getApplicationContext(), "vibration")) {
                    vibrator.vibrate(1000);
                }
                wallpaperView.startAnimation(shakeAnimation);
                currentIndex = 0;
                correctCount = 0;
                wrongCount = 0;
                touchNumber = 1;
                for (int l = 0; l < dotViews.size(); l++) {

                    parent.removeView(dotViews.get(l));

                }
                dotViews.clear();
            }
        } else {
            Toast.makeText(this, "Please Click on Next Button", Toast.LENGTH_LONG).show();


        }
        return false;
    }

    /**
     * Runs when playback completes; each tap creates its own MediaPlayer, so each one is released
     * here once it has finished.
     */
    public void releaseSound(MediaPlayer mp) {
        mp.reset();
        mp.release();
        clickSound = null;
    }

    @Override
    public void onBackPressed() {
        // Back goes to MainActivity rather than the previous screen, and this screen is finished.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button2) {
            Log.e("KSJHSKKSFJF", "onClick: " + correctCount + "------------" + touchAreas.size());
            // Success needs correctCount to equal the record count, so with no stored records both
            // are 0 and Next proceeds at once. correctCount is reset only after a failed sequence,
            // so after a full match it stays equal until the activity ends.
            if (correctCount == touchAreas.size()) {
                if (correctCount == 2) {
                    // With exactly two confirmed steps, stored steps 3 and 4 are deleted, but only
                    // when both of them exist.
                    if (dbHelper.hasTouchLock(String.valueOf(3)) && dbHelper.hasTouchLock(String.valueOf(4))) {
                        dbHelper.removeTouchLock(String.valueOf(3));
                        dbHelper.removeTouchLock(String.valueOf(4));
                    }
                }
                startActivity(new Intent(ConfirmPasswordActivity.this, RecoveryLockActivity.class));


                finish();
            }  else {
                Toast.makeText(this,"Please try Again", Toast.LENGTH_LONG).show();
            }

        }
    }
}
