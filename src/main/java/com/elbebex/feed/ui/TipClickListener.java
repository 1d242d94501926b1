/*
 * Click handler for the last-refresh tip: a tap asks FeedManager to refresh and records an
 * analytics event.
 */
package com.elbebex.feed.ui;

import android.view.View;

import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.feed.core.FeedManager;

final class TipClickListener implements View.OnClickListener {
	final LastTipView owner;

    TipClickListener(final LastTipView view) {
    	owner = view;
    }

	@Override
	public void onClick(View v) {
		FeedManager.getInstance().refresh();
		AnalyticsAgent.getInstance().onEvent("dlrcli");
	}
}
