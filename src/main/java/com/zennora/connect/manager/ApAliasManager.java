/*
 * Reads the names users gave their networks from the "ap_alias" preferences through one shared
 * instance, opening the preferences from the app context on every call.
 */
package com.zennora.connect.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbebex.core.CoreApp;

/**
 * The names the user gave networks, kept in the app's "ap_alias" settings (SSID to name).
 */
public final class ApAliasManager {
    private static final ApAliasManager INSTANCE = new ApAliasManager();

    public static class Alias {
        public final String name;

        Alias(String name) {
            this.name = name;
        }
    }

    public static ApAliasManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CoreApp.getAppContext().getSharedPreferences("ap_alias", Context.MODE_PRIVATE);
    }

    public boolean hasAlias(String ssid) {
        return prefs().contains(ssid);
    }

    public Alias getAlias(String ssid) {
        // With no stored name, the SSID itself is returned as the name; hasAlias tells these two
        // cases apart.
        return new Alias(prefs().getString(ssid, ssid));
    }
}
