/*
 * Wires a PasscodeView to storage. Its success callback passes the entered string through
 * handlePin to savePin, which writes it to shared preferences. Only after that is SettingsActivity
 * started and this screen finished, while a failure only shows a toast.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.model.LabeledValue;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;
import com.google.gson.Gson;
import com.hanks.passcodeview.PasscodeView;

/**
 * Takes a 4-digit PIN and stores it under "key_pin" as Gson JSON of LabeledValue. It then opens
 * SettingsActivity and closes itself.
 */
public final class PinActivity extends AppCompatActivity {

    private Activity activity;
    private PinMode mode = PinMode.INITIAL_MODE;

    private enum PinMode {
        INITIAL_MODE (R.string.initial_mode),
        CONFIRM_MODE (R.string.confirm_mode),
        CHANGE_PIN_MODE(R.string.change_password_mode);

        PinMode(int labelRes) {}
    }

    /**
     * The PIN is wrapped with a second field of 0 and serialized by Gson, so anything reading
     * "key_pin" from here gets JSON; PinLockActivity also reads and writes this key.
     */
    private void savePin(String str) {
        LabeledValue data = new LabeledValue(str, 0);
        SharedPrefsHelper.putString(activity, "key_pin", new Gson().toJson(data));
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        // Must be set before any success callback, since savePin writes preferences through this
        // field.
        this.activity = this;
        // The back icon finishes without saving anything.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // setPasscodeLength returns the view, so the chained call yields the same PasscodeView to
        // attach the listener to.
        PasscodeView passCodeView = ((PasscodeView) findViewById(R.id.passcodeView)).setPasscodeLength(4);
        passCodeView.setListener(new PasscodeView.PasscodeViewListener() {
            public void onSuccess( String str) {
                PinActivity.handlePin(PinActivity.this, str);
                Intent intent = new Intent(PinActivity.this, SettingsActivity.class);
                startActivity(intent);
                finish();
            }

            public void onFail() {
                Toast.makeText(getApplication(), "Wrong!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static final void handlePin(PinActivity pinActivity, String pin) {

        pinActivity.savePin(pin);
    }

}
