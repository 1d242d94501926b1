package com.elbebex.core.config;

import android.content.SharedPreferences;

/**
 * The app store menu entry: shown or not, and its title (none: the app's own).
 */
public final class AppStoreConf {
    private final SharedPreferences prefs;

    public AppStoreConf(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean isEnabled() {
        return prefs.getBoolean("appstore_enabled", true);
    }

    public String getTitle() {
        return prefs.getString("appstore_title", null);
    }
}
