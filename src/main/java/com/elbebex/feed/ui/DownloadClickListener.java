package com.elbebex.feed.ui;

import android.view.View;

import com.elbebex.core.CoreApp;
import com.elbebex.core.download.DownloadManager;
import com.elbebex.feed.core.DownloadHelper;
import com.elbebex.feed.core.FeedManager;
import com.elbebex.feed.model.AdInfo;

/**
 * Handles taps on the download button. It uses the same status codes as updateDownloadState.
 */
final class DownloadClickListener implements View.OnClickListener {
    
    final DownloadFeedView feedView;
    
    DownloadClickListener(DownloadFeedView feedView) {
        this.feedView = feedView;
    }

    @Override
    public final void onClick(View v) {
        // The ad is expected to be non-null; setDataToView hides the button row when it finds no
        // ad.
        AdInfo ad = feedView.newsItem.getAdInfo();
        switch (ad.getStatus()) {
        case 1:
            // start download
            DownloadHelper.startDownload(feedView.newsItem);
            break;
        case 2:
            // click to pause
            long id = ad.getDownloadId();
            // Pause and resume pass the same download id to FeedManager. The button is not redrawn
            // here; only the install failure path updates it directly.
            new DownloadManager(CoreApp.getAppContext()).pause(id);
            FeedManager.getInstance().onDownloadPaused(id);
            break;
        case 3:
            // click to resume
            long pausedId = ad.getDownloadId();
            new DownloadManager(CoreApp.getAppContext()).resume(pausedId);
            FeedManager.getInstance().onDownloadResumed(pausedId);
            break;
        case 4:
            // click to install
            // A failed install sets the status back to 1 and redraws the button, so the next tap
            // starts a download again.
            if (!DownloadHelper.installApp(ad.getPackageName())) {
                // not install success
                feedView.newsItem.getAdInfo().setStatus(1);
                feedView.updateDownloadState(1);
            }
            break;
        default:
            break;
        }
    }

}
