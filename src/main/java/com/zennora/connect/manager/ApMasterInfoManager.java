/*
 * Looks up per-SSID home pages in the "ap_master_info" preferences through one shared instance,
 * opening the preferences from the app context on every call.
 */
package com.zennora.connect.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbebex.core.CoreApp;
import com.zennora.connect.model.AccessPointMasterInfo;

/**
 * What the owners of business networks published, kept in the app's "ap_master_info" settings (SSID to home page).
 */
public final class ApMasterInfoManager {
    private static final ApMasterInfoManager INSTANCE = new ApMasterInfoManager();

    public static ApMasterInfoManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CoreApp.getAppContext().getSharedPreferences("ap_master_info", Context.MODE_PRIVATE);
    }

    public boolean hasInfo(String ssid) {
        return prefs().contains(ssid);
    }

    public AccessPointMasterInfo getInfo(String ssid) {
        // A new object comes back for any SSID, and homePage stays null when nothing is stored, so
        // callers check hasInfo or the field.
        AccessPointMasterInfo info = new AccessPointMasterInfo();
        info.homePage = prefs().getString(ssid, null);
        return info;
    }
}
