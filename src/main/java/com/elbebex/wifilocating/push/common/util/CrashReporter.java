package com.elbebex.wifilocating.push.common.util;

import com.elbebex.wifilocating.push.util.PushLog;

/**
 * Reports the push client's errors to its log.
 */
public final class CrashReporter {

    public static void debug(String msg) {
        PushLog.debug(msg);
    }

    public static void error(Throwable e) {
        PushLog.logException(e);
    }

    public static void report(Throwable e) {
        PushLog.logException(e);
    }
}
