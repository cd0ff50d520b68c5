/*
 * Logging helpers that write to android.util.Log under one fixed tag, and can also append
 * timestamped lines to a file. The Log wrappers are gated by the constant DEBUG. logTimeCamp keeps
 * a shared timestamp and logs the whole seconds elapsed since its previous call. writeToFile is
 * gated separately by IN_DEBUG, which setDebug changes at run time. It first logs the message at
 * verbose level, then appends it to info.log.
 */
package com.dorrobex.uzuibdface.Utils;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static final String TAG = "uz_UIBdFace";
    private static final boolean DEBUG = true;
    /**
     * Starts at class load, so the first logTimeCamp call measures from then.
     */
    static long sLastTimeCamp = System.currentTimeMillis();

    /**
     * The TAG parameter shadows the class tag, so only this method logs under a caller-chosen tag.
     */
    public static void log(String TAG, String message) {
        if (DEBUG)
            Log.i(TAG, message + "");
    }

    public static void logi(String message) {
        if (DEBUG)
            Log.i(TAG, message + "");
    }

    public static void logd(String message) {
        if (DEBUG)
            Log.d(TAG, message + "");
    }

    public static void logw(String message) {
        if (DEBUG)
            Log.w(TAG, message + "");
    }

    public static void loge(String message) {
        if (DEBUG)
            Log.e(TAG, message + "");
    }

    public static void logv(String message) {
        if (DEBUG)
            Log.v(TAG, message + "");
    }

    public static void logTimeCamp(String message) {
        if (DEBUG) {
            long timecamp = System.currentTimeMillis();
            // Integer division truncates: 2999 ms elapsed logs as 0s, 3500 ms as 3s.
            int seconds = (int) ((timecamp - sLastTimeCamp) / 1000L);
            sLastTimeCamp = timecamp;
            Log.v(TAG, seconds + "s, " + message);
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is only used while holding the
     * class lock, from any thread that calls writeToFile.
     */
    private static DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH-mm-ss", Locale.getDefault());
    /**
     * Only gates writeToFile; the Log wrappers, including the logv it calls, still follow DEBUG.
     */
    private static boolean IN_DEBUG = true;

    private static synchronized String nowTimeFormatStr() {
        return formatter.format(new Date());
    }

    public static void setDebug(boolean in_debug) {
        IN_DEBUG = in_debug;
    }

    public static final void writeToFile(String msg)
    {
        if (IN_DEBUG)
        {
            logv(msg);
            try {
                // The log goes in a .timer folder appended to the string
                // UZUtility.getExternaStoragePath returns.
                String FILE_PREFIX = UZUtility.getExternaStoragePath()+".timer/";
                File f = new File(FILE_PREFIX, "info.log");
                if (!f.getParentFile().exists()) {
                    // The result of mkdirs is not checked; if the folder cannot be made, opening
                    // the stream throws and the catch below handles it.
                    f.getParentFile().mkdirs();
                }
                // Opened in append mode, so the file keeps growing across runs. The stream is
                // closed even if write throws.
                try (FileOutputStream fos = new FileOutputStream(f, true)) {
                    // Each line is the formatted time, a colon, the message and a newline.
                    fos.write((nowTimeFormatStr() + ":" + msg + "\n").getBytes());
                    fos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
