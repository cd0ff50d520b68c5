/*
 * Checks that VersionInfo.getVersionName keeps the package's version name in a static cache after
 * the first successful lookup, and returns an empty string when the package lookup throws.
 */
package com.baidu.liantian.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionInfoTest {

    @Test
    public void readsTheVersionNameOnceAndGivesEmptyWhenTheLookupThrows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Field cached = VersionInfo.class.getDeclaredField("cachedVersionName");
        cached.setAccessible(true);
        // Resetting the static cache makes the next successful call read the package manager
        // again, instead of a value left by another test.
        cached.set(null, "");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.1";

        // A context naming a package the package manager does not know makes the lookup throw.
        Context unknown = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.package";
            }
        };
        // The failed lookup returns empty and does not fill the cache, so the next call still
        // reads 2.3.1.
        assertEquals("", VersionInfo.getVersionName(unknown));
        assertEquals("2.3.1", VersionInfo.getVersionName(app));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.4";
        // The package manager now holds 2.4, but the cached 2.3.1 comes back, so the lookup is not
        // repeated.
        assertEquals("2.3.1", VersionInfo.getVersionName(app));
    }
}
