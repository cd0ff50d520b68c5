/*
 * Returns the app's versionName and keeps it in a static field after the first non-empty read.
 * While the field is empty, each call asks PackageManager again. A failure leaves the previous
 * value in place.
 */
package com.baidu.liantian.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class VersionInfo {

    private static String cachedVersionName = "";

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        try {
            cachedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Throwable ex) {
            CommonUtil.handleThrowable();
        }
        return cachedVersionName;
    }
}
