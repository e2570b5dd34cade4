/*
 * Runs as an accessibility service whose only job is to watch screen on and off broadcasts.
 * onCreate registers a nested receiver for both actions and onDestroy unregisters it, so the
 * receiver lives exactly as long as the service. When the screen turns on and the
 * "lock_service_set" preference is true, the receiver launches AimActivity in a new task. The
 * accessibility callbacks themselves do nothing.
 */
package com.jalnotia.screen.touch.security.screenlock.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.jalnotia.screen.touch.security.screenlock.activities.AimActivity;
import com.jalnotia.screen.touch.security.screenlock.utils.SharedPrefsHelper;

public class TouchLockService  extends AccessibilityService
{

    ScreenStateReceiver screenReceiver;

    @Override
    public void onCreate()
    {
        super.onCreate();

        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts reach only receivers registered at runtime like this one,
        // not receivers declared statically.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy running without onCreate having set the receiver.
        if(screenReceiver != null)
            unregisterReceiver(screenReceiver);

    }
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }



    // Shows the lock screen when the screen turns on and the lock is enabled
    public static class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("TouchLockService", "onReceive: screen ");


            if (intent == null || intent.getAction() == null) return;
            String action = intent.getAction();

            // Screen-off is only logged; the lock screen appears on the next screen-on.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.d("onReceive", "onReceive: screen off");
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d("onReceive", "onReceive: screen on");

                // The preference is read on every screen-on, so toggling it takes effect without
                // restarting the service.
                boolean locked = SharedPrefsHelper.getBoolean(context, "lock_service_set");
                if(locked)
                {
                    Log.d("onReceive", "onReceive: in lock area");
                    Intent intent1 = new Intent(context, AimActivity.class);
                    // SINGLE_TOP reuses AimActivity when it is already on top instead of stacking
                    // another copy. NEW_TASK is required because the activity is started from a
                    // non-activity context.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }

            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                Log.d("onReceive", "onReceive: screen on");

                boolean locked = SharedPrefsHelper.getBoolean(context, "lock_service_set");
                if(locked){
                    Log.d("onReceive", "onReceive: in lock area");
                    Intent intent1 = new Intent(context, AimActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }
        }

    }

}
