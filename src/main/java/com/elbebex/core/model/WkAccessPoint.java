package com.elbebex.core.model;

/**
 * A Wi-Fi network as the connector takes it: name, access point and security (0 open, 1 WEP, 2 WPA/WPA2-PSK).
 */
public class WkAccessPoint {
    public String ssid;
    public String bssid;
    public int security;

    public WkAccessPoint(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }

    public WkAccessPoint(String ssid, int security) {
        this.ssid = ssid;
        this.security = security;
    }
}
