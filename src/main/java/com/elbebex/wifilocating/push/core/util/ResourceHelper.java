package com.elbebex.wifilocating.push.core.util;

import android.content.Context;

/**
 * Finds the app's resources by name.
 */
public final class ResourceHelper {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
