package com.elbebex.feed.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.URLUtil;

public final class UrlUtils {
    /** The colour "#rrggbb" or "#aarrggbb" names, or {@code def} when it is empty or not a colour. */
    public static int parseColor(String color, int def) {
        if (TextUtils.isEmpty(color)) {
            return def;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /** An http or https address. */
    public static boolean isValidUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }
}
