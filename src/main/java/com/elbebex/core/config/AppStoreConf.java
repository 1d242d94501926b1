package com.elbebex.core.config;

import android.content.SharedPreferences;

import com.elbebex.core.CoreApp;
import com.elbebex.feed.R;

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
        return prefs.getString("appstore_title",
                CoreApp.getAppContext().getString(R.string.feed_menu_appstore));
    }
}
