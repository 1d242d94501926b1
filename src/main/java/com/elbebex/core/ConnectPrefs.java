package com.elbebex.core;

import android.content.Context;

/**
 * The user's connect choices, in the app's "connect" settings: share the passwords typed, back them up.
 */
public final class ConnectPrefs {
    public static boolean isSharePasswordEnabled(Context context) {
        return context.getSharedPreferences("connect", Context.MODE_PRIVATE).getBoolean("share_password", false);
    }

    public static boolean isBackupPasswordEnabled(Context context) {
        return context.getSharedPreferences("connect", Context.MODE_PRIVATE).getBoolean("backup_password", false);
    }
}
