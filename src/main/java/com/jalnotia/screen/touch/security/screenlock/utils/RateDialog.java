/*
 * Dialog with two buttons: rate dismisses it and opens the app's store listing by package name,
 * and later only dismisses it.
 */
package com.jalnotia.screen.touch.security.screenlock.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.jalnotia.screen.touch.security.screenlock.R;

/**
 * Asks for a rating; the rate button opens the app's store page.
 */
public class RateDialog extends Dialog {

    public RateDialog(final Activity activity) {
        super(activity);
        // Must run before setContentView, since the window's features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the dialog is already closed when the store page opens.
                dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        });
        findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
