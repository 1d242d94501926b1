/*
 * Scroll listener for NewsListView that pauses Picasso requests tagged with the application
 * context while the list moves, and resumes them when it stops. It records the scroll state and
 * visible range in the list's fields. It asks FeedManager for the next page when a user scroll
 * nears the end, and it notifies the visible feed item views once scrolling has settled.
 */
package com.elbebex.feed.ui;

import android.view.View;
import android.widget.AbsListView;

import com.elbebex.core.CoreApp;
import com.elbebex.feed.core.FeedManager;
import com.squareup.picasso.Picasso;

final class NewsScrollListener implements
		AbsListView.OnScrollListener {
	final NewsListView newsList;

    NewsScrollListener(final NewsListView listView) {
		newsList = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int currentState) {
        newsList.scrollState = currentState;

        switch (currentState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        	Picasso.with(newsList.getContext()).resumeTag(CoreApp.getAppContext());
            // Uses the range saved by the last onScroll call, so rows are visited by adapter
            // position and mapped to views through getVisibleChild.
            for (int i = newsList.firstVisiblePosition; i < newsList.firstVisiblePosition + newsList.visibleItemCount; i++) {
            	View child = newsList.getVisibleChild(i);
                if (child != null && child instanceof BaseFeedItemView) {
                    ((BaseFeedItemView) child).onScrollIdle();
                }
            }
            break;
        default:
        	Picasso.with(newsList.getContext()).pauseTag(CoreApp.getAppContext());
            break;
        }
    }

	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        newsList.firstVisiblePosition = firstVisibleItem;
        newsList.visibleItemCount = visibleItemCount;

        // hit bottom. trigger loading more data
        if (newsList.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleItemCount > 0 && totalItemCount > 0
                && (firstVisibleItem + visibleItemCount >= totalItemCount -2)
                && !newsList.loadingMore) {
        	// Fires within two items of the end, with the footer counted: with 20 items in total,
        	// first visible 15 and 4 visible, 19 >= 18 triggers. loadingMore is set right after,
        	// so further scroll events do not repeat the request until setHasMore clears it.
        	FeedManager.getInstance().loadMore();
            newsList.loadingMore = true;
        } else if (newsList.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // AbsListView also calls onScroll while idle, for example after laying out new
                // data, so visible rows receive onScrollIdle in that case too.
                for( int i = newsList.firstVisiblePosition; i < newsList.firstVisiblePosition + newsList.visibleItemCount; i++){
                	View child = newsList.getVisibleChild(i);
                    if (child != null && child instanceof BaseFeedItemView) {
                        ((BaseFeedItemView) child).onScrollIdle();
                    }
                }
        }
    }
}
