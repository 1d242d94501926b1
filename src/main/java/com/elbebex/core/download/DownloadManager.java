package com.elbebex.core.download;

import android.content.Context;

/**
 * The app's downloads.
 */
public final class DownloadManager {
    private final Context context;

    public DownloadManager(Context context) {
        this.context = context;
    }

    public void pause(long id) {
    }

    public void resume(long id) {
    }
}
