/*
 * Sets up a PIN lock on a PinLockView through a three-state flow held in mode, and stores the PIN
 * under "key_pin" after passing it through AppConfig.encode. If a PIN is stored, the screen starts
 * in CHANGE_PIN_MODE, where the entry, once encoded, must equal the stored value. A match leads to
 * INITIAL_MODE, which keeps the first entry in firstPin and moves to CONFIRM_MODE. A matching
 * second entry goes to finishSetup, which saves, opens SettingsActivity and finishes, while any
 * mismatch shakes and resets the view and keeps the current mode.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

public class PinLockActivity extends AppCompatActivity {

    /**
     * Raw first entry from INITIAL_MODE; it is compared unencoded with the confirm entry.
     */
    private String firstPin = "";
    private Activity activity;
    private PinLockMode mode = PinLockMode.INITIAL_MODE;
    private PinLockView pinLockView;
    private TextView statusText;

    private enum PinLockMode {
        INITIAL_MODE (R.string.initial_mode),
        CONFIRM_MODE (R.string.confirm_mode),
        CHANGE_PIN_MODE(R.string.change_password_mode);

        PinLockMode(int labelRes) {}

    }

    private String getSavedPin() {
        return SharedPrefsHelper.getString(activity, "key_pin");
    }

    private void bindViews() {
       this.pinLockView = findViewById(R.id.passcodeView);
      this.statusText = findViewById(R.id.tv_lock_status);
    }

    private void setPinListener() {
        this.pinLockView.setPinLockListener(this.pinListener);
    }

    private void initPinState() {
        String savedPin = getSavedPin();
        // Only an empty stored value counts as having no PIN; any other value makes the user enter
        // the current PIN first.
        if (savedPin.equals("")) {
            showSetTitle();
        } else {
            this.statusText.setText(getResources().getString(R.string.pinlock_current_pin));
            setMode(PinLockMode.CHANGE_PIN_MODE);
        }
    }

    private void shakePinView() {
        ObjectAnimator.ofFloat(this.pinLockView, "translationX",
                0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                .setDuration(1000L)
                .start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock);
        // Assigned before initPinState, which reads preferences through it.
        this.activity = this;

        // Views are bound first because both the listener setup and initPinState use them.
        bindViews();
        setPinListener();
        initPinState();
    }

    /**
     * Built as a field initializer, so it already exists when onCreate calls setPinListener.
     */
    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d("PinLockActivity", "Pin complete");
            switch (mode) {
                case INITIAL_MODE:
                    firstPin = pin;
                    setMode(PinLockMode.CONFIRM_MODE);
                    statusText.setText(getString(R.string.pinlock_secondPin));
                    // Resetting empties the dots so the confirm entry starts from nothing.
                    pinLockView.resetPinLockView();
                    return;
                case CONFIRM_MODE:
                    // Compared in raw form; encoding happens only when finishSetup saves.
                    if (firstPin.equals(pin)) {
                        finishSetup(pin);
                        return;
                    }
                    // A mismatch keeps CONFIRM_MODE and firstPin, so only the second entry is
                    // retried.
                    shakePinView();
                    pinLockView.resetPinLockView();
                    statusText.setText(getString(R.string.pinlock_tryagain));
                    return;
                case CHANGE_PIN_MODE:
                    // The entry is encoded before the comparison because savePin stores only the
                    // encoded form.
                    if (AppConfig.encode(pin).equals(getSavedPin())) {
                        pinLockView.resetPinLockView();
                        firstPin = "";
                        setMode(PinLockMode.INITIAL_MODE);
                        statusText.setText(getString(R.string.pinlock_settitle));
                        return;
                    }
                    shakePinView();
                    pinLockView.resetPinLockView();
                    statusText.setText(getString(R.string.pinlock_tryagain));
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onEmpty() {
            Log.d("PinLockActivity", "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d("PinLockActivity", "Pin changed, new length " + pinLength);
        }
    };

    private void savePin(String str) {
        SharedPrefsHelper.putString(activity, "key_pin", AppConfig.encode(str));
    }

    /**
     * Reached only after two matching entries; the PIN is encoded inside savePin before it is
     * written.
     */
    private void finishSetup(String pin) {
        savePin(pin);
        this.pinLockView.resetPinLockView();
        Toast.makeText(this, "PinLock set", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this.activity, SettingsActivity.class));
        finish();
    }


    public void setMode(PinLockMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
        }
    }

    private void showSetTitle() {
        this.statusText.setText(getString(R.string.pinlock_settitle));
    }

}
