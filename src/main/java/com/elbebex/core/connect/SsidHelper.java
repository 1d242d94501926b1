package com.elbebex.core.connect;

/**
 * SSIDs as the system gives them ("\"name\"") against the plain names the app keeps.
 */
public final class SsidHelper {
    /** The SSID without the quotes WifiInfo and WifiConfiguration put around it. */
    public static String normalize(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
