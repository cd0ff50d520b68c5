/*
 * Robolectric tests of DeviceInfoCache's static caching. Each test starts from reset statics and a
 * shadowed phone service with known values. The tests check that each getter returns its stubbed
 * value and keeps it until about a day has passed. They also check that a saved config switches
 * fields off and loadConfig reads it back, that reads need the screen on and the phone-state
 * permission, and that a read which throws gives an empty string and caches nothing. Time is
 * simulated by moving stored timestamps back through reflection.
 */
package com.baidu.liantian.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import deviceid.IdentifierService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCacheTest {

    /**
     * One hour in milliseconds, used to age cache timestamps.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private Application app;
    private TelephonyManager tm;

    @Before
    public void setUp() throws Exception {
        // DeviceInfoCache keeps its caches and switches in statics: start each test from the class's defaults.
        for (Field f : DeviceInfoCache.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                Class<?> t = f.getType();
                // Resets each static by its type: String fields to null and long fields (the
                // timestamps) to 0. Any other static gets a boolean that is true only when its
                // name ends in "Enabled".
                f.set(null, t == String.class ? null : t == long.class ? (Object) 0L : (Object) f.getName().endsWith("Enabled"));
            }
        }
        app = RuntimeEnvironment.getApplication();
        // Granted so the phone-state reads succeed until a test denies the permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Known values that readsEachFieldAndKeepsItForADay expects back from the getters.
        shadowOf(tm).setSubscriberId("460001");
        shadowOf(tm).setDeviceId("8640001");
        shadowOf(tm).setSimOperatorName("Op A");
        shadowOf(tm).setNetworkOperator("46000");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The OAID comes from IdentifierService, not from the telephony shadow.
        IdentifierService.setOaid("0a1d-0001");
    }

    @Test
    public void readsEachFieldAndKeepsItForADay() throws Exception {
        assertEquals("460001", DeviceInfoCache.getImsi(app));
        assertEquals("8640001", DeviceInfoCache.getDeviceId2(app));
        assertEquals("a1b2", DeviceInfoCache.getAndroidId(app));
        assertEquals("Op A", DeviceInfoCache.getSimOperator(app));
        assertEquals("46000", DeviceInfoCache.getNetworkOperator2(app));
        String clientId = DeviceInfoCache.getClientId(app);
        assertFalse(TextUtils.isEmpty(clientId));
        // A second call returns the same client id, so it is generated once and then cached.
        assertEquals(clientId, DeviceInfoCache.getClientId(app));
        assertEquals("0a1d-0001", DeviceInfoCache.getOaid(app));

        shadowOf(tm).setSubscriberId("460002");
        // After 23 hours the cache still returns the first IMSI, though the shadow already reports
        // a new one. Two more hours make 25, and the next read fetches the new value.
        age("imsiCacheTime", 23 * HOUR);
        assertEquals("460001", DeviceInfoCache.getImsi(app));
        age("imsiCacheTime", 2 * HOUR);
        assertEquals("460002", DeviceInfoCache.getImsi(app));
    }

    @Test
    public void configSwitchesFieldsOffById() throws Exception {
        // Everything read with all fields on, compared later once the switches are back on.
        String cached = readAll();
        // With this id list canGetImsi and canGetOaid are false and every getter in readAll reads
        // as empty, while canGetWifiInfo stays true.
        DeviceInfoCache.saveConfig(app, new JSONObject("{\"\": [27, 34, 40, 41, 42, 44, 46]}"));
        assertFalse(DeviceInfoCache.canGetImsi(app));
        assertFalse(DeviceInfoCache.canGetOaid(app));
        assertTrue(DeviceInfoCache.canGetWifiInfo(app));
        assertEquals("", readAll());

        // A second saveConfig replaces the first rather than adding to it. The fields switched off
        // before read the cached values again, while WiFi and cell info are now off.
        DeviceInfoCache.saveConfig(app, new JSONObject("{\"\": [43, 45]}"));
        assertTrue(DeviceInfoCache.canGetImsi(app));
        assertFalse(DeviceInfoCache.canGetWifiInfo(app));
        assertFalse(DeviceInfoCache.canGetCellInfo(app));
        assertEquals(cached, readAll());

        // A later start reads the saved config back.
        setUp();
        // After setUp has reset the statics, only loadConfig brings the saved switches back; the
        // global switch comes out on.
        DeviceInfoCache.loadConfig(app);
        assertFalse(DeviceInfoCache.canGetWifiInfo(app));
        assertTrue(DeviceInfoCache.canGetImsi(app));
        assertTrue(DeviceInfoCache.isGlobalEnabled(app));
    }

    @Test
    public void readsOnlyWithScreenOnAndPermission() throws Exception {
        // With the screen off canGetImsi is false, and even the Android id reads as empty.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertFalse(DeviceInfoCache.canGetImsi(app));
        assertEquals("", DeviceInfoCache.getAndroidId(app));

        // The last check is aged by 2 s before the screen turns on, so the following reads are
        // made with the new screen state.
        age("lastCheckTime", 2000);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Without READ_PHONE_STATE the IMSI and device id read as empty, while the SIM operator
        // name is still returned.
        assertEquals("", DeviceInfoCache.getImsi(app));
        assertEquals("", DeviceInfoCache.getDeviceId2(app));
        assertEquals("Op A", DeviceInfoCache.getSimOperator(app));
    }

    @Test
    public void aReadThatThrowsGivesNothingAndCachesNothing() {
        // A context whose telephony service lookup throws SecurityException.
        Context broken = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                if (Context.TELEPHONY_SERVICE.equals(name)) {
                    throw new SecurityException("no telephony");
                }
                return super.getSystemService(name);
            }
        };
        assertEquals("", DeviceInfoCache.getNetworkOperator2(broken));
        // The same field read through the working context gives the real value, so the failed read
        // left nothing cached.
        assertEquals("46000", DeviceInfoCache.getNetworkOperator2(app));
    }

    private String readAll() {
        // Joins every getter's value, so an empty result means all of them read as empty.
        return DeviceInfoCache.getImsi(app) + DeviceInfoCache.getOaid(app) + DeviceInfoCache.getDeviceId2(app)
                + DeviceInfoCache.getAndroidId(app) + DeviceInfoCache.getClientId(app)
                + DeviceInfoCache.getSimOperator(app) + DeviceInfoCache.getNetworkOperator2(app);
    }

    // Moves a stored timestamp of DeviceInfoCache back, as if that much time had passed.
    private static void age(String field, long ms) throws Exception {
        Field f = DeviceInfoCache.class.getDeclaredField(field);
        f.setAccessible(true);
        // Works only on static long fields; subtracting makes the stored time look ms older.
        f.setLong(null, f.getLong(null) - ms);
    }
}
