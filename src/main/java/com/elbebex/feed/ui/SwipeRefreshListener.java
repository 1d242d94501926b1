/*
 * Pull-to-refresh handler: a completed pull asks FeedManager to refresh and records an analytics
 * event, while a cancelled pull does nothing.
 */
package com.elbebex.feed.ui;

import com.bluefay.material.SwipeRefreshLayout;
import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.feed.core.FeedManager;

final class SwipeRefreshListener implements
		SwipeRefreshLayout.OnRefreshListener {

	final WkFeedFragment fragment;

	SwipeRefreshListener(final WkFeedFragment owner) {
		fragment = owner;
	}

	@Override
	public void onRefreshCancel() {
		// DO NOTHING
	}

	@Override
	public void onRefresh() {
		FeedManager.getInstance().refresh();
		AnalyticsAgent.getInstance().onEvent("dhrf");
	}
}
