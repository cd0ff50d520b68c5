/*
 * Writes engine warnings and errors, with their throwables, to Android's log under the fixed tag
 * "engine".
 */
package com.dorrobex.engine;

import android.util.Log;

/**
 * The engine's log, under one tag.
 */
public class Logger {

    private static final String TAG = "engine";

    public void warn(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
