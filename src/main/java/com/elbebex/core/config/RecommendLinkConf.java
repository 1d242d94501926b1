/*
 * Reads the recommended-site entry from the config preferences on each call, so stored changes
 * show up at once.
 */
package com.elbebex.core.config;

import android.content.SharedPreferences;

/**
 * The recommended-site menu entry: its page, title and icon file.
 */
public final class RecommendLinkConf {
    private final SharedPreferences prefs;

    public RecommendLinkConf(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getUrl() {
        // Each getter falls back to an empty string for a key that was never stored.
        return prefs.getString("recommend_url", "");
    }

    public String getTitle() {
        return prefs.getString("recommend_title", "");
    }

    public String getIconPath() {
        return prefs.getString("recommend_icon", "");
    }
}
