package com.zennora.connect.manager;

import android.content.Context;

import com.elbebex.core.CoreApp;
import com.zennora.connect.model.AccessPoint;

/**
 * The networks whose password the app holds, kept in the app's "ap_key" settings (SSID to key).
 */
public final class ApKeyManager {
    private static final ApKeyManager INSTANCE = new ApKeyManager();

    public static ApKeyManager getInstance() {
        return INSTANCE;
    }

    public boolean hasKey(AccessPoint ap) {
        return CoreApp.getAppContext().getSharedPreferences("ap_key", Context.MODE_PRIVATE).contains(ap.ssid);
    }
}
