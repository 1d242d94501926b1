package com.zennora.connect.manager;

import android.content.Context;

import com.elbebex.core.CoreApp;
import com.zennora.connect.model.AccessPoint;

/**
 * The open networks whose sign-in key the app holds, kept in the app's "open_ap_key" settings (SSID to key).
 */
public final class OpenApKeyManager {
    private static final OpenApKeyManager INSTANCE = new OpenApKeyManager();

    public static OpenApKeyManager getInstance() {
        return INSTANCE;
    }

    public boolean hasKey(AccessPoint ap) {
        return CoreApp.getAppContext().getSharedPreferences("open_ap_key", Context.MODE_PRIVATE).contains(ap.ssid);
    }
}
