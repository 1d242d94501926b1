// Stand-in for the maker's bluefay framework app helper (not served): the app's version code.
package com.bluefay.app;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppHelper {
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
