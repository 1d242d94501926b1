/*
 * Handles bluefay Callback events only while the fragment is attached. Event 1 retries the feed if
 * the error screen is showing, event 0 is ignored, and any other event records an analytics event.
 */
package com.elbebex.feed.ui;

import android.view.View;

import com.bluefay.core.Callback;
import com.elbebex.analytics.AnalyticsAgent;

final class FeedEventCallback implements Callback {
	final WkFeedFragment fragment;

	FeedEventCallback(final WkFeedFragment owner) {
		fragment = owner;
	}

	@Override
	public void run(int event, String message, Object obj) {
		if (fragment.attached) {
			if (event == 1) {
				if (fragment.errorLayout != null
						&& fragment.errorLayout.getVisibility() == View.VISIBLE) {
					fragment.hideErrorLayout();
					fragment.loadingContainer.setVisibility(View.VISIBLE);
					fragment.reloadFeed();
				}
			} else if (event != 0) {
				AnalyticsAgent.getInstance().onEvent("dloadhij");
			}
		}
	}

}
