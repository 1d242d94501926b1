package com.elbebex.wifilocating.push.util;

import android.util.Log;

/**
 * Push client log.
 */
public final class PushLog {
    private static final String TAG = "push";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "", e);
    }
}
