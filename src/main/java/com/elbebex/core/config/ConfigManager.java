/*
 * Loads config objects over the shared "config" preferences. getInstance keeps a single manager
 * tied to the application context, and getConfig builds a fresh config object on each call.
 */
package com.elbebex.core.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's configs, read from the "config" settings: one object per config class.
 */
public final class ConfigManager {
    private static ConfigManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        // The cached manager is rebuilt when the caller's application context differs from the one
        // it holds.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public <T> T getConfig(Class<T> cls) {
        try {
            // The class needs a public constructor taking SharedPreferences, as RecommendLinkConf
            // has; otherwise null is returned.
            return cls.getConstructor(SharedPreferences.class).newInstance(prefs);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
