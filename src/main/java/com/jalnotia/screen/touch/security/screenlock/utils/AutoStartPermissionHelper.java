/*
 * Looks for a device maker's auto-start settings screen by trying a fixed list of package and
 * activity names against the package manager, and uses the first one that resolves. Both public
 * methods rerun the same search, so the answer reflects the apps installed at call time.
 */
package com.jalnotia.screen.touch.security.screenlock.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The phone makers' own auto-start settings screens. A phone supports auto-start settings when
 * one of them resolves on it.
 */
public class AutoStartPermissionHelper {

    /**
     * Each row is {package, activity}; rows are tried top to bottom and the first match wins.
     */
    private static final String[][] SCREENS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"},
    };

    private static AutoStartPermissionHelper instance;

    public static AutoStartPermissionHelper getInstance() {
        if (instance == null) {
            instance = new AutoStartPermissionHelper();
        }
        return instance;
    }

    private Intent findScreen(Context context) {
        for (String[] screen : SCREENS) {
            Intent intent = new Intent().setComponent(new ComponentName(screen[0], screen[1]));
            // A null resolution means this package or activity is absent here, so the next row is
            // tried.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return intent;
            }
        }
        return null;
    }

    public boolean isAutoStartSupported(Context context) {
        return findScreen(context) != null;
    }

    public void openAutoStartSettings(Context context) {
        Intent intent = findScreen(context);
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the screen; when no row resolves, the
            // call does nothing.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
