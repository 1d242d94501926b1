package com.zennora.backup.task.model;

/**
 * A saved network on the backup screen: its SSID, security (0 open, 1 WEP, 2 PSK), key (null when not read) and
 * whether it is checked for deletion.
 */
public class ApItem {
    private final String ssid;
    private final int security;
    private final String password;
    private boolean checked;

    public ApItem(String ssid, int security, String password) {
        this.ssid = ssid;
        this.security = security;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public int getSecurity() {
        return security;
    }

    public String getPassword() {
        return password;
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggleChecked() {
        checked = !checked;
    }
}
