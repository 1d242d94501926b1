package com.elbebex.wifilocating.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.elbebex.wifilocating.push.PushParams;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Locale;

/**
 * Network state, device ids and the saved push parameters.
 */
public final class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** "WIFI", "2G", "3G" or "4G"; null without a network. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4G";
            default:
                return "3G";
        }
    }

    /** "w" on Wi-Fi, "g" on a mobile network. */
    public static String getNetworkModel(Context context) {
        String type = getNetworkType(context);
        return type == null ? "" : ("WIFI".equals(type) ? "w" : "g");
    }

    /** How long a reply is awaited: longer on slower networks. */
    public static int getTimeout(Context context) {
        return "2G".equals(getNetworkType(context)) ? 30000 : 20000;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo() == null ? null : manager.getConnectionInfo().getMacAddress();
    }

    /** Drops the quotes Android puts around an SSID. */
    public static String formatSsid(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String formatBssid(String bssid) {
        return bssid == null ? null : bssid.toLowerCase(Locale.US);
    }

    /** The parameters PushManager saved in push_param, or null. */
    public static PushParams readPushParams(Context context) {
        ObjectInputStream input = null;
        try {
            input = new ObjectInputStream(new FileInputStream(context.getFileStreamPath("push_param")));
            return (PushParams) input.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(input);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }
}
