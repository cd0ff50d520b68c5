package com.baidu.liantian.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceIdProvider {

    public static String getImsi(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    }

    // The platform has no API that serves an OAID and no provider is bundled: none is available.
    public static String getOaid(Context context) {
        return null;
    }
}
