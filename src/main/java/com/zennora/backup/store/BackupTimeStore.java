package com.zennora.backup.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The time of the last backup, kept in the app's "backup" settings ("time").
 */
public class BackupTimeStore {
    public static final String PREFS = "backup";
    public static final String KEY = "time";

    private final SharedPreferences prefs;

    public BackupTimeStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveBackupTime(String time) {
        prefs.edit().putString(KEY, time).apply();
    }

    /** The saved time, or null before the first backup. */
    public String getBackupTime() {
        return prefs.getString(KEY, null);
    }
}
