package com.baidu.liantian.device;

import android.content.Context;

import com.baidu.liantian.SharedPrefStore;

public final class StateGuard {
    public static boolean isSuppressed(Context context) {
        SharedPrefStore sp = new SharedPrefStore(context);
        boolean appDataSuppressed = sp.flagPrefs.getBoolean("", false);
        boolean statCheckSuppressed = !CommonUtil.isFlagSet(context, "");
        if (appDataSuppressed && !statCheckSuppressed) {
            int ok = CommonUtil.getFlagState(context);
            if (ok == 1) {
                CommonUtil.setFlag(context, "", 0);
                return true;
            }
        }
        return statCheckSuppressed;
    }
}
