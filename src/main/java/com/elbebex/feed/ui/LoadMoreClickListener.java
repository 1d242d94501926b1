/*
 * Retry tap handler for the load-more footer: it reports a "loadmore" event with the page index
 * after FeedManager's current one, then asks FeedManager to load more.
 */
package com.elbebex.feed.ui;

import android.view.View;

import com.elbebex.feed.core.FeedManager;

final class LoadMoreClickListener implements View.OnClickListener {
    
    final LoadMoreView loadMoreView;
    
    LoadMoreClickListener(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    @Override
    public final void onClick(View v) {
        FeedManager.getInstance().onEvent(
                "loadmore",
                FeedManager.getInstance().getPageIndex() + 1);
        FeedManager.getInstance().loadMore();
    }

}
