/*
 * Checks that TaskExecutor is a singleton whose thread pool takes its maximum size from an int in
 * the shared preferences. The test writes the size, clears the static instance by reflection so
 * the next getInstance builds a new pool, runs two tasks and then reads the private pool field.
 */
package com.baidu.liantian.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.liantian.SharedPrefStore;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void runsTasksOnOnePoolSizedFromPreferences() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The size must be stored before the instance is built, since the pool is created from the
        // preferences at that point.
        new SharedPrefStore(app).editor.putInt("", 3).commit();
        Field instance = TaskExecutor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Resetting the static field forces getInstance to build a fresh pool; otherwise an
        // instance from an earlier test would keep its own size.
        instance.set(null, null);

        TaskExecutor executor = TaskExecutor.getInstance(app);
        // Once built, the same instance is returned even for a null context.
        assertSame(executor, TaskExecutor.getInstance(null));
        CountDownLatch done = new CountDownLatch(2);
        executor.execute(done::countDown);
        executor.execute(done::countDown);
        // Each task counts the latch down once; five seconds bounds the wait if a task never runs.
        assertTrue(done.await(5, TimeUnit.SECONDS));

        Field pool = TaskExecutor.class.getDeclaredField("executor");
        pool.setAccessible(true);
        // The 3 written to the preferences above becomes the pool's maximum size.
        assertEquals(3, ((ThreadPoolExecutor) pool.get(executor)).getMaximumPoolSize());
    }
}
