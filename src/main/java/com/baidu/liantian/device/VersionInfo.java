package com.baidu.liantian.device;

import android.content.Context;
import android.text.TextUtils;

public final class VersionInfo {

    private static String cachedVersionName = "";

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        try {
            cachedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionName;
        } catch (Throwable ex) {
            CommonUtil.handleThrowable();
        }
        return cachedVersionName;
    }
}
