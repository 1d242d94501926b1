package com.elbebex.core.wifi;

/**
 * Signal strength rules for scan levels (RSSI, dBm).
 */
public final class SignalUtils {
    private static final int WEAK_LEVEL = -85;

    public static boolean isWeakSignal(int level) {
        return level < WEAK_LEVEL;
    }
}
