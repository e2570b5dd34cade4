package com.jalnotia.screen.touch.security.screenlock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file: the lock flags, the vibration flag and the stored passwords.
 */
public class SharedPrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("touch_lock_prefs", Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // An unset key reads as "", which the lock screens take as "no password stored".
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
