/*
 * Checks and requests Android runtime permissions. PERMISSIONS lists the external storage read and
 * write permissions. lacksPermissions reports true if any given permission is denied.
 * requestPermissions asks the system for them with request code 0, so the activity's result
 * handler must look for code 0.
 */
package com.dorrobex.uzuibdface.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {
    public final static String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context rather than the passed one, so a checker does not hold on
        // to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The request is asynchronous; the grant result arrives later in the activity's permission
     * callback with request code 0.
     */
    public void requestPermissions(Activity activity, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; with no arguments the loop is skipped and the
        // result is false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        // Only PERMISSION_DENIED counts as missing.
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
