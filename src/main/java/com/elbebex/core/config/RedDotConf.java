package com.elbebex.core.config;

import android.content.SharedPreferences;

/**
 * Whether the menu's red dots are shown.
 */
public final class RedDotConf {
    private final SharedPreferences prefs;

    public RedDotConf(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean isEnabled() {
        return prefs.getBoolean("reddot_enabled", true);
    }
}
