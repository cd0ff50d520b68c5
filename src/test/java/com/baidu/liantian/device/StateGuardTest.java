/*
 * Checks that StateGuard blocks collection once CommonUtil sets a flag with state 2 or 1, and that
 * a true value written into the flag preferences lets collection resume, clearing the flag while
 * the last state was 1.
 */
package com.baidu.liantian.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.liantian.SharedPrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StateGuardTest {

    @Test
    public void aSetFlagStopsCollectionUntilTheAppDataSwitchClearsStateOne() {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh application has no flag set, so collection starts out allowed.
        assertTrue(StateGuard.isCollectionAllowed(app));

        CommonUtil.setFlag(app, "", 2);
        assertFalse(StateGuard.isCollectionAllowed(app));
        // Moving from state 2 to state 1 still blocks collection.
        CommonUtil.setFlag(app, "", 1);
        assertFalse(StateGuard.isCollectionAllowed(app));

        // Writing true under the same key in the flag preferences acts as the switch; the check
        // that follows lets collection go ahead, and after it the flag reads as cleared.
        new SharedPrefStore(app).flagPrefs.edit().putBoolean("", true).commit();
        assertTrue(StateGuard.isCollectionAllowed(app));
        assertFalse(CommonUtil.isFlagSet(app, ""));
        assertTrue(StateGuard.isCollectionAllowed(app));

        // The switch is still true, yet setting state 2 again blocks collection, so the switch
        // does not override state 2.
        CommonUtil.setFlag(app, "", 2);
        assertFalse(StateGuard.isCollectionAllowed(app));
    }
}
