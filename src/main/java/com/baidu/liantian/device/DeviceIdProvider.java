/*
 * Reads the IMSI from TelephonyManager and the OAID from the identifier service. getImsi needs
 * READ_PHONE_STATE, which AccessChecker.canReadImsi checks, and may return null.
 */
package com.baidu.liantian.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import deviceid.IdentifierService;

public final class DeviceIdProvider {

    public static String getImsi(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    }

    // The OAID comes from the device's identifier service.
    public static String getOaid(Context context) {
        return IdentifierService.getOaid();
    }
}
