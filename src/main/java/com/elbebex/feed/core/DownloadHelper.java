package com.elbebex.feed.core;

import com.elbebex.feed.model.NewsItem;

/**
 * Downloads and installs the app of an app item.
 */
public final class DownloadHelper {
    public static void startDownload(NewsItem item) {
    }

    public static boolean installApp(String packageName) {
        return false;
    }
}
