/*
 * Sets up a fake device under Robolectric, loads the device-info library's saved config, reads
 * every identifier twice around a change of the subscriber id, then applies the config from the
 * input file and reads again. After that it runs two tasks on the library's shared executor and
 * prints the app version and one system property. All output goes to standard out, so the printed
 * lines are the whole result of a run.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.liantian.device.DeviceInfoCache;
import com.baidu.liantian.device.TaskExecutor;
import com.baidu.liantian.device.VersionInfo;
import com.baidu.liantian.util.SystemPropertyReader;

import deviceid.IdentifierService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceInfoExampleBody {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device: permission granted, telephony values, its OAID, android id, the app's version.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setDeviceId("864000012345678");
        shadowOf(tm).setSimOperatorName("Example Mobile");
        shadowOf(tm).setNetworkOperator("46000");
        IdentifierService.setOaid("3f2a9c4e-7b1d-4e8a-9c0f-5d6e7f8a9b0c");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // This edits the package info that the shadow package manager hands out, so the version
        // name printed at the end sees this value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.1";

        // The app at start-up: its saved config, and the shared pool (sized from preferences).
        DeviceInfoCache.loadConfig(app);
        // Fetched once here and used for the two tasks at the end of run.
        TaskExecutor executor = TaskExecutor.getInstance(app);
        System.out.println("config loaded: global=" + DeviceInfoCache.isGlobalEnabled(app)
                + " imsi=" + DeviceInfoCache.canGetImsi(app) + " oaid=" + DeviceInfoCache.canGetOaid(app));

        readAll(app, "read 1");
        // Only the subscriber id changes between the two reads, so comparing the imsi of read 1
        // and read 2 shows whether getImsi returns its earlier value or the new one.
        shadowOf(tm).setSubscriberId("460009999999999");
        readAll(app, "read 2 (cache)");

        // The path comes from the "example.input" property that Host.run sets: the first program
        // argument, or else the config file that DeviceInfoExample names. Malformed JSON makes the
        // JSONObject constructor throw, and the run fails.
        String config = new String(Files.readAllBytes(Paths.get(System.getProperty("example.input"))),
                StandardCharsets.UTF_8);
        DeviceInfoCache.saveConfig(app, new JSONObject(config));
        System.out.println("saveConfig " + config.trim() + ": imsi=" + DeviceInfoCache.canGetImsi(app)
                + " oaid=" + DeviceInfoCache.canGetOaid(app) + " wifi=" + DeviceInfoCache.canGetWifiInfo(app)
                + " cell=" + DeviceInfoCache.canGetCellInfo(app));
        // Read 3 runs under the flags that saveConfig just set, so its output can be compared with
        // the flags printed above.
        readAll(app, "read 3");

        // Each task counts the latch down once, so a count of 2 reaches zero only when both tasks
        // have run.
        CountDownLatch done = new CountDownLatch(2);
        for (int i = 1; i <= 2; i++) {
            int n = i;
            executor.execute(() -> {
                System.out.println("task " + n + " ran on " + Thread.currentThread().getName());
                done.countDown();
            });
        }
        // await returns false if the count has not reached zero within five seconds, so the run
        // prints "tasks done: false" instead of hanging.
        System.out.println("tasks done: " + done.await(5, TimeUnit.SECONDS));

        System.out.println("version name: " + VersionInfo.getVersionName(app));
        System.out.println("ro.build.version.sdk: "
                + SystemPropertyReader.getSystemProperty("ro.build.version.sdk", "unknown"));
    }

    /**
     * Reads the seven values in a fixed order and prints them on one line under the given label.
     */
    private static void readAll(Context c, String label) {
        System.out.println(label + ": imsi=" + DeviceInfoCache.getImsi(c)
                + " oaid=" + DeviceInfoCache.getOaid(c)
                + " deviceId=" + DeviceInfoCache.getDeviceId2(c)
                + " androidId=" + DeviceInfoCache.getAndroidId(c)
                + " clientId=" + DeviceInfoCache.getClientId(c)
                + " simOperator=" + DeviceInfoCache.getSimOperator(c)
                + " networkOperator=" + DeviceInfoCache.getNetworkOperator2(c));
    }
}
