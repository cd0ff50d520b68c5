/*
 * Checks that SystemPropertyReader.getSystemProperty returns a system property's value, or the
 * given default when the property is not set.
 */
package com.baidu.liantian.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertyReaderTest {

    @Test
    public void readsAPropertyOrTheDefault() {
        // Robolectric sets ro.build.version.sdk to the SDK level the test runs on.
        assertEquals("35", SystemPropertyReader.getSystemProperty("ro.build.version.sdk", "none"));
        assertEquals("none", SystemPropertyReader.getSystemProperty("no.such.property", "none"));
    }
}
