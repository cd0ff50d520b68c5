/*
 * Runs background tasks on a single, lazily built thread pool shared by the whole process. The
 * pool size comes from SharedPrefStore with a default of 7, and it is used as both the core and
 * maximum size. The queue is an unbounded LinkedBlockingQueue, so extra tasks wait instead of
 * adding threads. Core threads time out after 10 idle seconds, so an idle pool holds no threads.
 */
package com.baidu.liantian.device;

import android.content.Context;
import android.os.Build;

import com.baidu.liantian.SharedPrefStore;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static volatile TaskExecutor instance = null;

    private ThreadPoolExecutor executor = null;

    private TaskExecutor(Context context) {
        int size = 7;
        if (context != null) {
            SharedPrefStore sp = new SharedPrefStore(context);
            size = sp.prefs.getInt("", 7);
        }
        executor = new ThreadPoolExecutor(size, size, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executor.allowCoreThreadTimeOut(true);
        }
    }

    /**
     * Rejections and any other errors from the pool are handed to CommonUtil.handleThrowable
     * instead of reaching the caller.
     */
    public final void execute(Runnable command) {
        try {
            executor.execute(command);
        } catch (Throwable tr) {
            CommonUtil.handleThrowable();
        }
    }

    /**
     * Double-checked locking on the volatile field. The context of the first successful call fixes
     * the pool size, and later contexts are ignored. If construction throws, for example on a
     * stored size below 1, the result is null.
     */
    public static TaskExecutor getInstance(Context context) {

        if (instance == null) {

            try {
                synchronized (TaskExecutor.class) {
                    if (instance == null) {
                        instance = new TaskExecutor(context);
                    }
                }
            } catch (Throwable tr) {
                CommonUtil.handleThrowable();
            }
        }

        return instance;
    }
}
