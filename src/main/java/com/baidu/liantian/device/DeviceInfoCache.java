/*
 * Serves device and SIM identifiers (IMSI, OAID, device id, Android ID, client id, SIM operator
 * name, network operator) through two cache levels: static fields in memory, and encrypted,
 * Base64-encoded copies in SharedPrefStore, each stored with the time it was read. Each getter
 * returns the memory value while it is under a day old. Otherwise it reloads the stored copy once,
 * when memory is empty. It queries the system again only when the field is enabled, StateGuard
 * allows collection, any permission check passes, and the screen is on with the app in the
 * foreground. Config saved by saveConfig and restored once by loadConfig turns single fields and a
 * global flag on or off. The canGet methods give callers the same gating for data they read
 * themselves.
 */
package com.baidu.liantian.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.liantian.SharedPrefStore;
import com.baidu.liantian.client.ClientIdProvider;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceInfoCache {
    /**
     * Each cached value is paired with the millisecond time it was read or restored. A value
     * counts as fresh for 24 hours after that time.
     */
    private static String oaidCache;
    private static long oaidCacheTime;
    private static String imsiCache;
    private static long imsiCacheTime;
    private static String deviceIdCache;
    private static long deviceIdCacheTime;
    private static String androidIdCache;
    private static long androidIdCacheTime;
    private static String clientIdCache;
    private static long clientIdCacheTime;
    private static String simOperatorCache;
    private static long simOperatorCacheTime;
    private static String networkOperatorCache;
    private static long networkOperatorCacheTime;
    /**
     * lastCheckTime and cachedActiveState together memoize checkActiveState for one second. Both
     * start at zero/false, so the first call always evaluates.
     */
    private static long lastCheckTime;
    private static boolean cachedActiveState;

    /**
     * Per-field switches written by applyConfig. All start enabled, so collection works before any
     * config has been loaded.
     */
    private static boolean deviceIdEnabled = true;
    private static boolean androidIdEnabled = true;
    private static boolean oaidEnabled = true;
    private static boolean imsiEnabled = true;
    /**
     * wifiEnabled and cellEnabled are read only by canGetWifiInfo and canGetCellInfo. No getter
     * here uses them.
     */
    private static boolean wifiEnabled = true;
    private static boolean cellEnabled = true;
    private static boolean simOperatorEnabled = true;
    private static boolean networkOperatorEnabled = true;
    /**
     * Read only by isGlobalEnabled. When it is false, that method falls back to the screen and
     * foreground check.
     */
    private static boolean globalEnabled = true;
    private static boolean clientIdEnabled = true;

    /**
     * Set before the stored config is parsed. A config that is missing or fails to parse is
     * therefore not retried later in the same process.
     */
    private static boolean configLoaded = false;

    /**
     * Persists the raw JSON and then applies it, so loadConfig can restore the same switches after
     * a restart. A null context or config is ignored, and any failure goes to
     * CommonUtil.handleThrowable.
     */
    public static void saveConfig(Context context, JSONObject config) {
        if (context == null || config == null) {
            return;
        }
        try {
            SharedPrefStore sharedPrefUtil = new SharedPrefStore(context);
            String cfgStr = config.toString();
            sharedPrefUtil.editor.putString("", cfgStr);
            sharedPrefUtil.editor.commit();
            // Applied right after the commit, so the switches change in this process without
            // waiting for loadConfig.
            applyConfig(config);
        } catch (Throwable tr) {
            CommonUtil.handleThrowable();
        }
    }

    /**
     * Restores the stored config at most once per process. Being synchronized, two first callers
     * cannot both parse and apply it.
     */
    public synchronized static void loadConfig(Context context) {
        try {
            if (context == null || configLoaded) {
                return;
            }
            // With nothing stored, new JSONObject throws a JSONException on the empty default.
            // That error is swallowed, and the flag stops any retry.
            configLoaded = true;

            SharedPrefStore sharedPrefUtil = new SharedPrefStore(context);
            String cfgStr = sharedPrefUtil.prefs.getString("", "");
            JSONObject config = new JSONObject(cfgStr);
            applyConfig(config);
        } catch (Throwable tr) {
            CommonUtil.handleThrowable();
        }
    }

    // Each id listed in the close array switches off collection of one field.
    private static void applyConfig(JSONObject config) {
        if (config == null) {
            return;
        }

        // A missing global entry defaults to 1, which means enabled. Any non-zero value also
        // enables.
        globalEnabled = config.optInt("", 1) != 0;
        // Without a close array, every field switch keeps its current value. With one, every
        // switch below is reset, so an id dropped from the list turns its field back on.
        JSONArray closeFields = config.optJSONArray("");
        if (closeFields != null) {
            // The set makes duplicate ids harmless. optInt yields 0 for entries that are not
            // numbers, and 0 matches none of the ids tested.
            HashSet<Integer> closeFieldSet = new HashSet<Integer>();
            for (int i = 0; i < closeFields.length(); i++) {
                closeFieldSet.add(closeFields.optInt(i));
            }
            // For example, a close array of [27, 44] turns off deviceIdEnabled and imsiEnabled and
            // sets the other seven switches back to true.
            if (closeFieldSet.contains(27)) {
                deviceIdEnabled = false;
            } else {
                deviceIdEnabled = true;
            }

            if (closeFieldSet.contains(34)) {
                simOperatorEnabled = false;
            } else {
                simOperatorEnabled = true;
            }

            if (closeFieldSet.contains(40)) {
                androidIdEnabled = false;
            } else {
                androidIdEnabled = true;
            }
            if (closeFieldSet.contains(41)) {
                clientIdEnabled = false;
            } else {
                clientIdEnabled = true;
            }
            if (closeFieldSet.contains(42)) {
                oaidEnabled = false;
            } else {
                oaidEnabled = true;
            }
            if (closeFieldSet.contains(43)) {
                wifiEnabled = false;
            } else {
                wifiEnabled = true;
            }
            if (closeFieldSet.contains(44)) {
                imsiEnabled = false;
            } else {
                imsiEnabled = true;
            }
            if (closeFieldSet.contains(45)) {
                cellEnabled = false;
            } else {
                cellEnabled = true;
            }
            if (closeFieldSet.contains(46)) {
                networkOperatorEnabled = false;
            } else {
                networkOperatorEnabled = true;
            }
        }
    }

    // The screen/foreground result is reused for one second.
    private static boolean checkActiveState(Context context) {
        // Within 1000 ms of the last evaluation, the stored answer is reused. A burst of getter
        // calls thus queries PowerManager and ActivityManager only once.
        if (System.currentTimeMillis() - lastCheckTime < 1000) {
            return cachedActiveState;
        }

        // Both conditions must hold. The && skips the foreground query when the screen is off.
        cachedActiveState = isOpenScreen(context) && DeviceInfoCache.isAppForeground(context);
        // The timestamp is taken after the evaluation, so the one-second window starts when the
        // answer is known.
        lastCheckTime = System.currentTimeMillis();
        return cachedActiveState;
    }

    /**
     * StateGuard is asked first, and the && stops there when it refuses. The cheaper, memoized
     * screen and foreground check runs only when collection is allowed.
     */
    private static boolean canRun(Context context) {
        return StateGuard.isCollectionAllowed(context) && checkActiveState(context);
    }

    /**
     * Returns false for a null context or a field switched off by config, otherwise the canRun
     * result. canGetImsi follows the same pattern with imsiEnabled.
     */
    public static boolean canGetOaid(Context context) {
        if (context == null) {
            return false;
        }
        if (!oaidEnabled) {
            return false;
        }
        return canRun(context);
    }

    public static boolean canGetImsi(Context context) {
        if (context == null) {
            return false;
        }
        if (!imsiEnabled) {
            return false;
        }
        return canRun(context);
    }

    /**
     * The only consumer of wifiEnabled, so this result is the whole effect of close id 43.
     */
    public static boolean canGetWifiInfo(Context context) {
        if (context == null) {
            return false;
        }
        if (!wifiEnabled) {
            return false;
        }
        return canRun(context);
    }

    /**
     * The only consumer of cellEnabled, so this result is the whole effect of close id 45.
     */
    public static boolean canGetCellInfo(Context context) {
        if (context == null) {
            return false;
        }
        if (!cellEnabled) {
            return false;
        }
        return canRun(context);
    }

    /**
     * Returns an empty string when imsiEnabled is off or StateGuard refuses. Otherwise it returns
     * the memory value if fresh, then the stored value if fresh, then a new read through
     * DeviceIdProvider. When a new read is not possible, it falls back to whatever value is
     * cached, even a stale one.
     */
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            if (imsiEnabled && StateGuard.isCollectionAllowed(context)) {
                // 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits easily in an int. A value
                // cached at time T is served until T + 86,399,999.
                if (!TextUtils.isEmpty(imsiCache) && System.currentTimeMillis() - imsiCacheTime < 1 * 24 * 60 * 60 * 1000) {
                    imsi = imsiCache;
                } else {
                    SharedPrefStore sharedPrefUtil = new SharedPrefStore(context);
                    // Storage is consulted only while memory is empty. A stale value already in
                    // memory skips storage and goes straight to a new read.
                    if (TextUtils.isEmpty(imsiCache)) {
                        imsiCache = sharedPrefUtil.getSavedImsi();
                        // With no stored time, the default 0 makes the value look decades old,
                        // which forces a new read.
                        imsiCacheTime = sharedPrefUtil.prefs.getLong("", 0L);
                        if (!TextUtils.isEmpty(imsiCache) && System.currentTimeMillis() - imsiCacheTime < 1 * 24 * 60 * 60 * 1000) {
                            return imsiCache;
                        }
                    }

                    // The permission check comes before the screen check, and either one refusing
                    // returns the cached value as it stands, which may be stale or empty.
                    boolean canReadImsi = AccessChecker.canReadImsi(context);
                    if (!canReadImsi) {
                        return imsiCache;
                    }

                    if (!checkActiveState(context)) {
                        return imsiCache;
                    }
                    try {
                        imsi = DeviceIdProvider.getImsi(context);
                        // An empty read leaves both memory and storage untouched, so a previously
                        // known IMSI survives a failed read.
                        if (!TextUtils.isEmpty(imsi)) {
                            imsiCache = imsi;
                            imsiCacheTime = System.currentTimeMillis();

                            if (TextUtils.isEmpty(imsiCache)) {
                                sharedPrefUtil.editor.putString("", "");
                                sharedPrefUtil.editor.commit();
                            } else {
                                String imsiEn = null;
                                try {
                                    // The value is encrypted by CipherUtil, then Base64-encoded
                                    // with flag 10 (URL_SAFE | NO_WRAP). The result is a
                                    // single-line string for SharedPreferences.
                                    byte[] input = imsiCache.getBytes("UTF-8");
                                    byte[] encrypted = CipherUtil.encrypt("".getBytes(), input);

                                    imsiEn = new String(Base64.encode(encrypted, 10), "UTF-8");
                                } catch (Throwable e) {
                                    CommonUtil.handleThrowable();
                                }

                                // On an encoding failure only the timestamp is stored.
                                if (imsiEn != null) {
                                    sharedPrefUtil.editor.putString("", imsiEn);
                                    sharedPrefUtil.editor.commit();
                                }
                            }
                            // Committing the read time lets a later process start reuse the stored
                            // value for up to a day without reading the device again.
                            sharedPrefUtil.editor.putLong("", imsiCacheTime);
                            sharedPrefUtil.editor.commit();
                        }
                    } catch (Throwable e) {
                        CommonUtil.handleThrowable();
                    }
                    // Returns the cache, not the local read, so an empty or thrown read still
                    // yields the last known value.
                    imsi = imsiCache;
                }
            }
        } catch (Throwable e) {
            // Any failure outside the inner block returns whatever imsi held at that point, which
            // is usually the empty default.
            CommonUtil.handleThrowable();
        }

        return imsi;
    }

    /**
     * Same cache-then-read flow as getImsi, but with no AccessChecker step. A new value comes from
     * DeviceIdProvider.getOaid once the screen and foreground check passes.
     */
    public static String getOaid(Context context) {
        String oaid = "";
        try {
            if (oaidEnabled && StateGuard.isCollectionAllowed(context)) {
                if (!TextUtils.isEmpty(oaidCache) && System.currentTimeMillis() - oaidCacheTime < 1 * 24 * 60 * 60 * 1000) {
                    oaid = oaidCache;
                } else {
                    SharedPrefStore sharedPrefUtil = new SharedPrefStore(context);
                    if (TextUtils.isEmpty(oaidCache)) {
                        oaidCache = sharedPrefUtil.getSavedOaid();
                        oaidCacheTime = sharedPrefUtil.prefs.getLong("", 0L);
                        if (!TextUtils.isEmpty(oaidCache) && System.currentTimeMillis() - oaidCacheTime < 1 * 24 * 60 * 60 * 1000) {
                            return oaidCache;
                        }
                    }
                    // Only the screen and foreground state stands between a stale cache and a new
                    // read here.
                    if (!checkActiveState(context)) {
                        return oaidCache;
                    }
                    try {
                        oaid = DeviceIdProvider.getOaid(context);

                        if (!TextUtils.isEmpty(oaid)) {
                            oaidCache = oaid;
                            oaidCacheTime = System.currentTimeMillis();
                            if (TextUtils.isEmpty(oaidCache)) {
                                sharedPrefUtil.editor.putString("", "");
                                sharedPrefUtil.editor.commit();
                            } else {
                                String oaidEn = null;
                                try {
                                    byte[] input = oaidCache.getBytes("UTF-8");
                                    byte[] encrypted = CipherUtil.encrypt("".getBytes(), input);

                                    oaidEn = new String(Base64.encode(encrypted, 10), "UTF-8");
                                } catch (Throwable e) {
                                    CommonUtil.handleThrowable();
                                }

                                if (oaidEn != null) {
                                    sharedPrefUtil.editor.putString("", oaidEn);
                                    sharedPrefUtil.editor.commit();
                                }
                            }
                            sharedPrefUtil.editor.putLong("", oaidCacheTime);
                            sharedPrefUtil.editor.commit();
                        }
                    } catch (Throwable tr) {
                        CommonUtil.handleThrowable();
                    }
                    oaid = oaidCache;
                }
            }
        } catch (Throwable e) {
            CommonUtil.handleThrowable();
        }

        return oaid;
    }

    /**
     * Same flow as getImsi for the TelephonyManager device id, gated by
     * AccessChecker.canReadDeviceId before any read.
     */
    public static String getDeviceId2(Context context) {
        String deviceId = "";
        try {
            if (deviceIdEnabled && StateGuard.isCollectionAllowed(context)) {
                if (!TextUtils.isEmpty(deviceIdCache) && System.currentTimeMillis() - deviceIdCacheTime < 1 * 24 * 60 * 60 * 1000) {
                    deviceId = deviceIdCache;
                } else {
                    String packageName = context.getPackageName();
                    if ("".equals(packageName)) {
                        return deviceId;
                    }

                    SharedPrefStore sharedPrefUtil = new SharedPrefStore(context);
                    if (TextUtils.isEmpty(deviceIdCache)) {
                        deviceIdCache = sharedPrefUtil.getSavedDeviceId();
                        deviceIdCacheTime = sharedPrefUtil.prefs.getLong("", 0L);
                        if (!TextUtils.isEmpty(deviceIdCache) && System.currentTimeMillis() - deviceIdCacheTime < 1 * 24 * 60 * 60 * 1000) {
                            return deviceIdCache;
                        }
                    }

                    boolean canReadDeviceId = AccessChecker.canReadDeviceId(context);
                    if (!canReadDeviceId) {
                        return deviceIdCache;
                    }

                    if (!checkActiveState(context)) {
                        return deviceIdCache;
                    }
                    try {
                        // The system service is cast and used directly. Any exception from it,
                        // such as a SecurityException, is caught below, and the cached value is
                        // returned instead.
                        deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

                        if (!TextUtils.isEmpty(deviceId)) {
                            deviceIdCache = deviceId;
                            deviceIdCacheTime = System.currentTimeMillis();

                            if (TextUtils.isEmpty(deviceIdCache)) {
                                sharedPrefUtil.editor.putString("", "");
                                sharedPrefUtil.editor.commit();
                            } else {
                                String deviceIdEn = null;
                                try {
                                    byte[] input = deviceIdCache.getBytes("UTF-8");
                                    byte[] encrypted = CipherUtil.encrypt("".getBytes(), input);

                                    deviceIdEn = new String(Base64.encode(encrypted, 10), "UTF-8");
                                } catch (Throwable e) {
                                    CommonUtil.handleThrowable();
                                }

                                if (deviceIdEn != null) {
                                    sharedPrefUtil.editor.putString("", deviceIdEn);
                                    sharedPrefUtil.editor.commit();
                                }
                            }
                            sharedPrefUtil.editor.putLong("", deviceIdCacheTime);
                            sharedPrefUtil.editor.commit();
                        }
                    } catch (Throwable tr) {
                        CommonUtil.handleThrowable();
                    }
                    deviceId = deviceIdCache;
                }
            }
        } catch (Throwable e) {
            CommonUtil.handleThrowable();
        }

        return deviceId;
    }

    /**
     * Same flow for Settings.Secure.ANDROID_ID. It has no permission check, only the switch,
     * StateGuard and the screen and foreground state.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            if (androidIdEnabled && StateGuard.isCollectionAllowed(context)) {
                if (!TextUtils.isEmpty(androidIdCache) && System.currentTimeMillis() - androidIdCacheTime < 1 * 24 * 60 * 60 * 1000) {
                    androidId = androidIdCache;
                } else {
                    SharedPrefStore sharedPrefUtil = new SharedPrefStore(context);
                    if (TextUtils.isEmpty(androidIdCache)) {
                        androidIdCache = sharedPrefUtil.getSavedAndroidId();
                        androidIdCacheTime = sharedPrefUtil.prefs.getLong("", 0L);
                        if (!TextUtils.isEmpty(androidIdCache) && System.currentTimeMillis() - androidIdCacheTime < 1 * 24 * 60 * 60 * 1000) {
                            return androidIdCache;
                        }
                    }
                    if (!checkActiveState(context)) {
                        return androidIdCache;
                    }
                    try {
                        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // An empty or null result from Settings leaves the cache as it was.
                        if (!TextUtils.isEmpty(androidId)) {
                            androidIdCache = androidId;
                            androidIdCacheTime = System.currentTimeMillis();

                            if (TextUtils.isEmpty(androidIdCache)) {
                                sharedPrefUtil.editor.putString("", "");
                                sharedPrefUtil.editor.commit();
                            } else {
                                String androidIdEn = null;
                                try {
                                    byte[] input = androidIdCache.getBytes("UTF-8");
                                    byte[] encrypted = CipherUtil.encrypt("".getBytes(), input);

                                    androidIdEn = new String(Base64.encode(encrypted, 10), "UTF-8");
                                } catch (Throwable e) {
                                    CommonUtil.handleThrowable();
                                }
                                if (androidIdEn != null) {
                                    sharedPrefUtil.editor.putString("", androidIdEn);
                                    sharedPrefUtil.editor.commit();
                                }
                            }
                            sharedPrefUtil.editor.putLong("", androidIdCacheTime);
                            sharedPrefUtil.editor.commit();
                        }
                    } catch (Throwable tr) {
                        CommonUtil.handleThrowable();
                    }
                    androidId = androidIdCache;
                }
            }
        } catch (Throwable e) {
            CommonUtil.handleThrowable();
        }

        return androidId;
    }

    /**
     * Same flow for the id returned by the ClientIdProvider singleton. It has no permission check.
     */
    public static String getClientId(Context context) {
        String cId = "";
        try {
            if (clientIdEnabled && StateGuard.isCollectionAllowed(context)) {
                if (!TextUtils.isEmpty(clientIdCache) && System.currentTimeMillis() - clientIdCacheTime < 1 * 24 * 60 * 60 * 1000) {
                    cId = clientIdCache;
                } else {
                    SharedPrefStore sharedPrefUtil = new SharedPrefStore(context);
                    if (TextUtils.isEmpty(clientIdCache)) {
                        clientIdCache = sharedPrefUtil.getSavedClientId();
                        clientIdCacheTime = sharedPrefUtil.prefs.getLong("", 0L);
                        if (!TextUtils.isEmpty(clientIdCache) && System.currentTimeMillis() - clientIdCacheTime < 1 * 24 * 60 * 60 * 1000) {
                            return clientIdCache;
                        }
                    }

                    if (!checkActiveState(context)) {
                        return clientIdCache;
                    }
                    try {
                        // Any exception from the provider is caught below, so the method still
                        // returns the previous clientIdCache.
                        cId = ClientIdProvider.getInstance().getClientId();
                        if (!TextUtils.isEmpty(cId)) {
                            clientIdCache = cId;
                            clientIdCacheTime = System.currentTimeMillis();
                            if (TextUtils.isEmpty(clientIdCache)) {
                                sharedPrefUtil.editor.putString("", "");
                                sharedPrefUtil.editor.commit();
                            } else {
                                String clientEncry = null;
                                try {
                                    byte[] input = clientIdCache.getBytes("UTF-8");
                                    byte[] encrypted = CipherUtil.encrypt("".getBytes(), input);

                                    clientEncry = new String(Base64.encode(encrypted, 10), "UTF-8");
                                } catch (Throwable e) {
                                    CommonUtil.handleThrowable();
                                }

                                if (clientEncry != null) {
                                    sharedPrefUtil.editor.putString("", clientEncry);
                                    sharedPrefUtil.editor.commit();
                                }
                            }
                            sharedPrefUtil.editor.putLong("", clientIdCacheTime);
                            sharedPrefUtil.editor.commit();
                        }
                    } catch (Throwable tr) {
                        CommonUtil.handleThrowable();
                    }
                    cId = clientIdCache;
                }
            }
        } catch (Throwable e) {
            CommonUtil.handleThrowable();
        }

        return cId;
    }

    /**
     * Same flow for TelephonyManager.getSimOperatorName, the display name of the SIM's operator.
     */
    public static String getSimOperator(Context context) {
        String simOperator = "";
        try {
            if (simOperatorEnabled && StateGuard.isCollectionAllowed(context)) {
                if (!TextUtils.isEmpty(simOperatorCache) && System.currentTimeMillis() - simOperatorCacheTime < 1 * 24 * 60 * 60 * 1000) {
                    simOperator = simOperatorCache;
                } else {
                    SharedPrefStore sharedPrefUtil = new SharedPrefStore(context);
                    if (TextUtils.isEmpty(simOperatorCache)) {
                        simOperatorCache = sharedPrefUtil.getSavedSimOperator();
                        simOperatorCacheTime = sharedPrefUtil.prefs.getLong("", 0L);
                        if (!TextUtils.isEmpty(simOperatorCache) && System.currentTimeMillis() - simOperatorCacheTime < 1 * 24 * 60 * 60 * 1000) {
                            return simOperatorCache;
                        }
                    }

                    if (!checkActiveState(context)) {
                        return simOperatorCache;
                    }
                    try {
                        // When no SIM is present, the name is normally empty, so the cache keeps
                        // any earlier name.
                        simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
                        if (!TextUtils.isEmpty(simOperator)) {
                            simOperatorCache = simOperator;
                            simOperatorCacheTime = System.currentTimeMillis();

                            if (TextUtils.isEmpty(simOperatorCache)) {
                                sharedPrefUtil.editor.putString("", "");
                                sharedPrefUtil.editor.commit();
                            } else {
                                String simOpEn = null;
                                try {
                                    byte[] input = simOperatorCache.getBytes("UTF-8");
                                    byte[] encrypted = CipherUtil.encrypt("".getBytes(), input);

                                    simOpEn = new String(Base64.encode(encrypted, 10), "UTF-8");
                                } catch (Throwable e) {
                                    CommonUtil.handleThrowable();
                                }

                                if (simOpEn != null) {
                                    sharedPrefUtil.editor.putString("", simOpEn);
                                    sharedPrefUtil.editor.commit();
                                }
                            }
                            sharedPrefUtil.editor.putLong("", simOperatorCacheTime);
                            sharedPrefUtil.editor.commit();
                        }
                    } catch (Throwable tr) {
                        CommonUtil.handleThrowable();
                    }
                    simOperator = simOperatorCache;
                }
            }
        } catch (Throwable e) {
            CommonUtil.handleThrowable();
        }

        return simOperator;
    }

    /**
     * Same flow for TelephonyManager.getNetworkOperator, the numeric MCC+MNC of the registered
     * network. For example, "310260" splits into MCC 310 and MNC 260.
     */
    public static String getNetworkOperator2(Context context) {
        String networkOperator = "";
        try {
            if (networkOperatorEnabled && StateGuard.isCollectionAllowed(context)) {
                if (!TextUtils.isEmpty(networkOperatorCache) && System.currentTimeMillis() - networkOperatorCacheTime < 1 * 24 * 60 * 60 * 1000) {
                    networkOperator = networkOperatorCache;
                } else {
                    SharedPrefStore sharedPrefUtil = new SharedPrefStore(context);
                    if (TextUtils.isEmpty(networkOperatorCache)) {

                        networkOperatorCache = sharedPrefUtil.getSavedNetworkOperator();
                        networkOperatorCacheTime = sharedPrefUtil.prefs.getLong("", 0L);
                        if (!TextUtils.isEmpty(networkOperatorCache) && System.currentTimeMillis() - networkOperatorCacheTime < 1 * 24 * 60 * 60 * 1000) {
                            return networkOperatorCache;
                        }
                    }
                    if (!checkActiveState(context)) {
                        return networkOperatorCache;
                    }
                    try {
                        // The value can be empty when the device is not registered on a network.
                        // In that case the cached operator is kept.
                        networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
                        if (!TextUtils.isEmpty(networkOperator)) {
                            networkOperatorCache = networkOperator;
                            networkOperatorCacheTime = System.currentTimeMillis();

                            if (TextUtils.isEmpty(networkOperatorCache)) {
                                sharedPrefUtil.editor.putString("", "");
                                sharedPrefUtil.editor.commit();
                            } else {
                                String networkOpEn = null;
                                try {
                                    byte[] input = networkOperatorCache.getBytes("UTF-8");
                                    byte[] encrypted = CipherUtil.encrypt("".getBytes(), input);

                                    networkOpEn = new String(Base64.encode(encrypted, 10), "UTF-8");
                                } catch (Throwable e) {
                                    CommonUtil.handleThrowable();
                                }

                                if (networkOpEn != null) {
                                    sharedPrefUtil.editor.putString("", networkOpEn);
                                    sharedPrefUtil.editor.commit();
                                }
                            }
                            sharedPrefUtil.editor.putLong("", networkOperatorCacheTime);
                            sharedPrefUtil.editor.commit();
                        }
                    } catch (Throwable tr) {
                        CommonUtil.handleThrowable();
                    }
                    networkOperator = networkOperatorCache;
                }

            }
        } catch (Throwable t) {
            CommonUtil.handleThrowable();
        }
        return networkOperator;
    }

    /**
     * Returns false when PowerManager cannot be reached or throws, so checkActiveState then
     * refuses collection.
     */
    private static boolean isOpenScreen(Context context) {

        boolean isScreenOn = false;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isScreenOn = pm.isScreenOn();
        } catch (Throwable e) {
            CommonUtil.handleThrowable();
        }
        return isScreenOn;
    }

    /**
     * Before Lollipop, the running-task check is used. From Lollipop on, it scans running
     * processes for a foreground one whose package list contains this app.
     */
    private static boolean isAppForeground(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return isTopActivityOfApp(context);
            }
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo app : am.getRunningAppProcesses()) {
                    // Requiring REASON_UNKNOWN excludes processes ranked foreground only because
                    // another process is using their service or provider.
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN
                            && app.pkgList != null && app.pkgList.length != 0
                            && Arrays.asList(app.pkgList).contains(context.getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            CommonUtil.handleThrowable();
        }
        // A null context, no matching process or any exception all give false.
        return false;
    }

    /**
     * getRunningTasks(1) asks for at most one task, the one on top. The app counts as foreground
     * when that task's top activity belongs to this package.
     */
    private static boolean isTopActivityOfApp(Context context) {

        boolean isForeground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am.getRunningTasks(1) == null) {
                return false;
            }

            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            if (info == null) {
                return false;
            }
            String packageName = info.topActivity.getPackageName();
            if (context.getPackageName().equals(packageName)) {
                isForeground = true;
            }
        } catch (Throwable e) {
            CommonUtil.handleThrowable();
        }
        return isForeground;
    }

    /**
     * True while globalEnabled holds. When config turned it off, true only while the screen is on
     * and the app is in front. A null context always gives false.
     */
    public static boolean isGlobalEnabled(Context context) {

        if (context == null) {
            return false;
        }
        if (globalEnabled) {
            return true;
        } else {
            if (checkActiveState(context)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
