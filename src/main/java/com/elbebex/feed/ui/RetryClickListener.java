/*
 * Retry button handler: hides the error layout, shows the loading container and reloads the feed,
 * the same steps FeedEventCallback takes for event 1.
 */
package com.elbebex.feed.ui;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final WkFeedFragment fragment;

	RetryClickListener(final WkFeedFragment owner) {
		fragment = owner;
	}

	@Override
	public void onClick(View v) {
		fragment.hideErrorLayout();
		fragment.loadingContainer.setVisibility(View.VISIBLE);
		fragment.reloadFeed();
	}
}
