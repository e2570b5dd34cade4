package com.jalnotia.screen.touch.security.screenlock.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;

import com.google.gson.Gson;
import com.jalnotia.screen.touch.security.screenlock.api.AdConfig;
import com.jalnotia.screen.touch.security.screenlock.model.LabeledValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppConfig {

    // Set by SplashActivity from the ad-config server, or to its defaults when the request fails.
    public static AdConfig adConfig;

    public static Uri saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File file = new File(context.getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static boolean hasPermissions(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    // The stored form of a PIN under "key_pin"; a typed PIN is encoded the same way to compare.
    public static String encode(String pin) {
        return Base64.encodeToString(pin.getBytes(), Base64.NO_WRAP);
    }

    // The recovery lock that PinActivity or ConfirmPatternActivity stored: the password and its
    // lock type (0 PIN, 1 pattern).
    public static LabeledValue getLockSettings(Context context) {
        return new Gson().fromJson(SharedPrefsHelper.getString(context, "key_pin"), LabeledValue.class);
    }
}
