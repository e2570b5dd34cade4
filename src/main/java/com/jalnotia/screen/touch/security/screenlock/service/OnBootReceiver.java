/*
 * Logs each broadcast it receives and starts TouchLockService with startService; which broadcasts
 * arrive depends on where this receiver is registered.
 */
package com.jalnotia.screen.touch.security.screenlock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnBootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("OnBootReceive", "onReceive: ");

        context.startService(new Intent(context, TouchLockService.class));
    }
}
