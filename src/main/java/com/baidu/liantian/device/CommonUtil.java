package com.baidu.liantian.device;

import android.content.Context;
import android.content.SharedPreferences;

public final class CommonUtil {

    // Errors in collection are swallowed: each caller falls back to what it already has.
    public static void handleThrowable() {
    }

    public static boolean isFlagSet(Context context, String key) {
        // A flag never written reads as 0, which means unset.
        return flags(context).getInt(key, 0) != 0;
    }

    // The state of the flag StateGuard sets and clears, under the same key it uses.
    public static int getFlagState(Context context) {
        return flags(context).getInt("", 0);
    }

    public static void setFlag(Context context, String key, int value) {
        // commit writes synchronously, so the flag is on disk when this returns.
        flags(context).edit().putInt(key, value).commit();
    }

    private static SharedPreferences flags(Context context) {
        // Its own preferences file, separate from device_info.
        return context.getSharedPreferences("device_info_state", Context.MODE_PRIVATE);
    }
}
