/*
 * Calls onRecycle on each feed item view when the list moves it to its scrap heap for reuse; views
 * of any other type are skipped.
 */
package com.elbebex.feed.ui;

import android.view.View;
import android.widget.AbsListView;

final class ScrapRecycleListener implements
		AbsListView.RecyclerListener {
	final NewsListView newsList;

    ScrapRecycleListener(final NewsListView owner) {
    	newsList = owner;
    }

	@Override
	public void onMovedToScrapHeap(View view) {
        if (view instanceof BaseFeedItemView) {
            ((BaseFeedItemView)view).onRecycle();
        }
    }
}
