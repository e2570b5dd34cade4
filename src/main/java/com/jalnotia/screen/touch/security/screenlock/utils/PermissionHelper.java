/*
 * Checks and requests the two system grants the lock needs: drawing over other apps, and
 * TouchLockService running as an accessibility service; hasRequiredPermissions requires both.
 */
package com.jalnotia.screen.touch.security.screenlock.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.jalnotia.screen.touch.security.screenlock.service.TouchLockService;

public class PermissionHelper {

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Activity activity, int requestCode) {
        // Opens the system overlay settings for this package; the outcome comes back through the
        // activity's onActivityResult with the given request code.
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), requestCode);
    }

    // TouchLockService is on when the system's list of enabled accessibility services names it.
    public static boolean isAccessibilityServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A null setting means no service is listed, so the answer is false.
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, TouchLockService.class);
        // Entries are flattened component names joined by colons, e.g. "pkg/.Svc:other/.Svc"; a
        // malformed entry unflattens to null and never equals the service.
        for (String name : enabled.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRequiredPermissions(Context context) {
        return canDrawOverlays(context) && isAccessibilityServiceEnabled(context);
    }
}
