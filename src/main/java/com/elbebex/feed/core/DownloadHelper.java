package com.elbebex.feed.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elbebex.core.CoreApp;
import com.elbebex.core.download.DownloadManager;
import com.elbebex.feed.model.AdInfo;
import com.elbebex.feed.model.NewsItem;

import java.io.File;

/**
 * Downloads and installs the app of an app item: its dlUrl goes to the app's storage as PACKAGE.apk, and the
 * download's progress sets the item's download status (the button's 2 downloading, 3 paused, 4 done, back to
 * 1 on failure).
 */
public final class DownloadHelper {
    public static void startDownload(NewsItem item) {
        final AdInfo ad = item.getAdInfo();
        DownloadManager manager = new DownloadManager(CoreApp.getAppContext());
        ad.setDownloadId(manager.start(ad.getDlUrl(), ad.getPackageName() + ".apk", (status, path, id) ->
                FeedManager.getInstance().uiHandler.post(() ->
                        FeedManager.getInstance().onDownloadStatus((Long) id, status))));
    }

    /** Opens the installer on the downloaded app; false when it isn't downloaded or nothing installs it. */
    public static boolean installApp(String packageName) {
        Context context = CoreApp.getAppContext();
        File apk = new DownloadManager(context).getFile(packageName + ".apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!apk.isFile() || intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
