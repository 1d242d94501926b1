package com.zennora.connect.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elbebex.core.connect.SsidHelper;
import com.elbebex.core.model.WkAccessPoint;

/**
 * A network of the Wi-Fi list: its scan entry (level in dBm; security 0 open, 1 WEP, 2 PSK, 3 EAP), the phone's
 * saved configuration for it (null if none), whether the phone is on it, and the password and identity typed for it.
 */
public class AccessPoint extends WkAccessPoint {
    public int level;
    private final WifiConfiguration config;
    private NetworkInfo.State state;
    private String password;
    private String identity;

    public AccessPoint(Context context, ScanResult result, WifiConfiguration config) {
        super(result.SSID, result.BSSID);
        this.level = result.level;
        String caps = result.capabilities;
        this.security = caps.contains("WEP") ? 1 : caps.contains("PSK") ? 2 : caps.contains("EAP") ? 3 : 0;
        this.config = config;
        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        NetworkInfo wifi = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && wifi != null && ssid.equals(SsidHelper.normalize(info.getSSID()))) {
            this.state = wifi.getState();
        }
    }

    public boolean isConnected() {
        return state == NetworkInfo.State.CONNECTED;
    }

    public boolean isConnecting() {
        return state == NetworkInfo.State.CONNECTING;
    }

    public WifiConfiguration getConfig() {
        return config;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
