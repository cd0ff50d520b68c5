/*
 * Both checks ask for the same permission, READ_PHONE_STATE, and report whether it is granted at
 * the moment of the call, so a caller checks again before each read instead of keeping the answer.
 */
package com.baidu.liantian.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

// Whether the app holds the runtime permission a read needs.
public final class AccessChecker {

    public static boolean canReadImsi(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean canReadDeviceId(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean isGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
