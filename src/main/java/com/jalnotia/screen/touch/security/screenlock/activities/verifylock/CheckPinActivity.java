/*
 * Verifies a four-digit passcode against the "Password" extra from the launching Intent, leaving
 * the comparison itself to the passcode view. A correct entry finishes this activity along with
 * those below it in the task. A wrong entry shows a short toast and leaves the screen up for
 * another try.
 */
package com.jalnotia.screen.touch.security.screenlock.activities.verifylock;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.hanks.passcodeview.PasscodeView;

public final class CheckPinActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pin);

        String password= getIntent().getStringExtra("Password");

        // Four-digit passcode checked against the stored one
        PasscodeView passcodeView=((PasscodeView)findViewById(R.id.passcodeView)).setPasscodeLength(4).setLocalPasscode(password);

        passcodeView.setListener(new PasscodeView.PasscodeViewListener() {

            @Override
            public void onSuccess(String number) {
                finishAffinity();
            }

            @Override
            public void onFail()
            {
                // The toast uses the application context rather than the activity, so it does not
                // depend on this activity's lifetime.
                Toast.makeText(getApplication(),"Wrong!!",Toast.LENGTH_SHORT).show();
            }
        });

    }
}
