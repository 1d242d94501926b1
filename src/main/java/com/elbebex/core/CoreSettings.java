/*
 * Stores when each menu red dot was last shown, in the private "core" preferences file.
 */
package com.elbebex.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: when the red dots were last shown.
 */
public final class CoreSettings {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("core", Context.MODE_PRIVATE);
    }

    public static long getAppBoxDotTime(Context context) {
        // A time never stored reads as 0.
        return prefs(context).getLong("appbox_dot_time", 0);
    }

    public static void setAppBoxDotTime(Context context, long time) {
        // apply() writes to disk in the background; the new value reads back at once from memory.
        prefs(context).edit().putLong("appbox_dot_time", time).apply();
    }

    public static long getRecommendDotTime(Context context) {
        return prefs(context).getLong("recommend_dot_time", 0);
    }

    public static void setRecommendDotTime(Context context, long time) {
        prefs(context).edit().putLong("recommend_dot_time", time).apply();
    }
}
