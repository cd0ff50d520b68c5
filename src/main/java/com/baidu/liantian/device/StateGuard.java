/*
 * Decides whether identifier collection may go ahead, from a stored switch and a flag read through
 * CommonUtil. When both the switch and the flag are set and the flag state is 1, the flag is
 * cleared and this call allows collection.
 */
package com.baidu.liantian.device;

import android.content.Context;

import com.baidu.liantian.SharedPrefStore;

public final class StateGuard {
    public static boolean isCollectionAllowed(Context context) {
        SharedPrefStore sp = new SharedPrefStore(context);
        boolean appDataSwitch = sp.flagPrefs.getBoolean("", false);
        boolean allowed = !CommonUtil.isFlagSet(context, "");
        if (appDataSwitch && !allowed) {
            int flagState = CommonUtil.getFlagState(context);
            if (flagState == 1) {
                CommonUtil.setFlag(context, "", 0);
                return true;
            }
        }
        return allowed;
    }
}
