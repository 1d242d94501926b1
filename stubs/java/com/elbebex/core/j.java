// Stand-in for the maker's core ids (not served): the device's id (Android's ANDROID_ID) and the signed-in
// user's id, or the given default when there is none.
package com.elbebex.core;

import android.provider.Settings;
import android.text.TextUtils;

public final class j {
    public static String c(String def) {
        String dhid = Settings.Secure.getString(CoreApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(dhid) ? def : dhid;
    }

    public static String d(String def) {
        String uhid = CoreApp.getServer().getUserId();
        return uhid.isEmpty() ? def : uhid;
    }
}
