/*
 * Click handler for the empty-state view: a tap asks FeedManager to refresh the latest items and
 * records an analytics event.
 */
package com.elbebex.feed.ui;

import android.view.View;

import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.feed.core.FeedManager;

final class EmptyStateClickListener implements View.OnClickListener {
	final EmptyStateView owner;

    EmptyStateClickListener(final EmptyStateView view) {
    	owner = view;
    }

	@Override
	public void onClick(View v) {
		FeedManager.getInstance().refreshLatest();
		AnalyticsAgent.getInstance().onEvent("dftrfcli");
	}
}
