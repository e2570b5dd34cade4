/*
 * Lets the user place two or four touch points on a wallpaper image and records each one in
 * TouchLockDatabase together with the image path. handleTouch turns each touch on the parent
 * layout into a numbered row, "1" to "4" from pointCount + 1, holding the touch position and a box
 * around it, and draws a numbered marker there. The set-up button accepts only 2 or 4 points, then
 * passes the image path to ConfirmPasswordActivity and finishes. pointCount is the shared state:
 * it picks the row id and the marker, and it stops new points at four.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.database.TouchLockDatabase;
import com.jalnotia.screen.touch.security.screenlock.utils.AdManager;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private int bottom;
    private int left;
    private Activity activity;
    private RelativeLayout parentView;
    private TouchLockDatabase dbHelper;
    private int right;
    private Button setUpButton;
    private int top;
    private ImageView wallpaperView;

    /**
     * Marker images in touch order; the entry at index pointCount is the marker for the next
     * point.
     */
    public ArrayList<Integer> drawables = new ArrayList<>();

    /**
     * Points placed on this screen, from 0 to 4; it counts only touches made here, not rows
     * already in the database.
     */
    public int pointCount = 0;

    String imagePath;

    private enum SetPasswordMode {
        INITIAL_MODE(R.string.initial_mode),
        CONFIRM_MODE(R.string.confirm_mode),
        CHANGE_PASS_MODE(R.string.change_password_mode);

        SetPasswordMode(int labelRes) {
        }
    }

    private SetPasswordMode mode = SetPasswordMode.INITIAL_MODE;

    private void loadImage() {
        // The "imagePath" extra is stored with every point and passed on to the confirm screen.
        this.imagePath = getIntent().getStringExtra("imagePath");
        Log.e("IMAGEPATH", "getIntentData: " + this.imagePath);
        Glide.with(this.activity).load(this.imagePath).into(this.wallpaperView);
    }

    private void bindViews() {
        this.wallpaperView = findViewById(R.id.iv_wallpaper);
        this.parentView = findViewById(R.id.parent_view);
        this.setUpButton = findViewById(R.id.btn_set_up);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void setListeners() {
        this.setUpButton.setOnClickListener(this);
        this.parentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return handleTouch(view, motionEvent);
            }
        });
    }

    /**
     * If "lock_service_set" is false, leaving clears every stored point, so a half-finished setup
     * is not kept.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (SharedPrefsHelper.getBoolean(this.activity, "lock_service_set")) {
            finish();
        } else {
            this.dbHelper.clearAll();
            finish();
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_set_up) {
            // Zero and odd counts are refused; with 2 or 4 points the setup moves on.
            if (pointCount == 0 || pointCount == 1 || pointCount == 3) {
                Toast.makeText(this, "Please select 2 or 4 positions", Toast.LENGTH_LONG).show();
            } else {
                // For a 2-point lock, rows "3" and "4" left from an earlier setup are deleted.
                // This happens when either row exists.
                if (pointCount == 2) {
                    if (this.dbHelper.hasTouchLock(String.valueOf(3))
                            || this.dbHelper.hasTouchLock(String.valueOf(4))) {
                        this.dbHelper.deleteTouchLock(String.valueOf(3));
                        this.dbHelper.deleteTouchLock(String.valueOf(4));
                    }
                }
                Intent intent = new Intent(this, ConfirmPasswordActivity.class);
                intent.putExtra("imagePath", this.imagePath);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        AdManager.getInstance().loadBannerAd(this, findViewById(R.id.banner_container1));
        // activity and dbHelper are set before loadImage and the touch listener use them, and
        // bindViews runs before loadImage needs wallpaperView.
        this.activity = this;
        this.dbHelper = new TouchLockDatabase(this.activity);
        // Fills drawables before any touch can index into it.
        addStaticPointViews();
        bindViews();

        loadImage();
        setListeners();

    }

    private void addStaticPointViews() {
        this.drawables.add(R.drawable.ic_one);
        this.drawables.add(R.drawable.ic_two);
        this.drawables.add(R.drawable.ic_three);
        this.drawables.add(R.drawable.ic_four);
    }

    public boolean handleTouch(View view, MotionEvent motionEvent) {
        // Row id for this touch: the first touch uses "1" and the fourth uses "4".
        int touchLockId = pointCount + 1;

       if (this.pointCount < 4) {
        // A row left from an earlier setup is overwritten instead of inserted again.
        if (this.dbHelper.hasTouchLock(String.valueOf(touchLockId)) ) {


            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // Box of 35 px on each side horizontally and 60 px vertically around the truncated
            // touch point: a touch at (200, 500) stores left 165, right 235, top 440 and bottom
            // 560, with the exact float x and y stored beside it.
            this.left = x - 35;
            this.right = x + 35;
            this.top = y - 60;
            this.bottom = y + 60;

            this.dbHelper.updateTouchLock(String.valueOf(touchLockId), String.valueOf(motionEvent.getX()), String.valueOf(this.left), String.valueOf(this.right), String.valueOf(motionEvent.getY()), String.valueOf(this.top), String.valueOf(this.bottom), this.imagePath);
            Log.e("TAG", "onTouch: update");
            if (this.pointCount != this.drawables.size()) {
                // pointCount is read before the increment, so the text reads "Next" once 2 or 4
                // points exist and "Set up" after 1 or 3.
                if (this.pointCount == 3 || this.pointCount == 1) {
                    this.setUpButton.setText("Next");
                } else {
                    this.setUpButton.setText("Set up");
                }
                // An 80x80 marker with margins x-40 and y-40 is centred on the touch point.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setLayoutParams(params);
                imageView.setImageDrawable(getResources().getDrawable(this.drawables.get(this.pointCount).intValue()));
                params.setMargins(x - 40, y - 40, 0, 0);
                ((ViewGroup) view).addView(imageView);
                this.pointCount++;
                Log.e("Toch", "onTouch:  y " + y);
            }
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setLayoutParams(params);

            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // New rows use a narrower box of 30 px on each side: a touch at (200, 500) stores left
            // 170, right 230, top 440 and bottom 560.
            boolean insertNewTouchLock = this.dbHelper.insertTouchLock(String.valueOf(touchLockId), String.valueOf(motionEvent.getX()), String.valueOf(x - 30), String.valueOf(x + 30), String.valueOf(motionEvent.getY()), String.valueOf(y - 60), String.valueOf(y + 60), this.imagePath);
            // The marker is drawn and pointCount advanced only if the insert reports success;
            // after a failed insert the count stays, so the next touch tries the same id.
            if (insertNewTouchLock && this.pointCount != this.drawables.size()) {
                if (this.pointCount == 3 || this.pointCount == 1) {
                    this.setUpButton.setText("Next");
                } else {
                    this.setUpButton.setText("Set up");
                }
                imageView.setImageDrawable(getResources().getDrawable(this.drawables.get(this.pointCount).intValue()));
                params.setMargins(x - 40, y - 40, 0, 0);
                imageView.setLayoutParams(params);
                ((ViewGroup) view).addView(imageView);
                this.pointCount++;
            }
        }
        }else {
       // A fifth touch records nothing.
       Toast.makeText(this,"Please click on next button",Toast.LENGTH_LONG).show();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }


}
