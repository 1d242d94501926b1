/*
 * Handles messages posted to the fragment's handler and turns each message code into a fragment UI
 * update. Codes 2, 5, 7, 8 and 9 are the ones FeedDataListener sends, and their arguments are read
 * here in the order that listener writes them.
 */
package com.elbebex.feed.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elbebex.feed.model.AdItem;
import com.elbebex.feed.model.ChannelInfo;
import com.elbebex.feed.model.NewsItem;

import java.util.List;

final class FeedHandler extends Handler {
	final WkFeedFragment fragment;

	FeedHandler(final WkFeedFragment owner) {
		fragment = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the fragment detaches are dropped, and this also ends the
		// retry loop for code 8.
		if (!fragment.attached)
			return;

		switch (msg.what) {
		case 6: {
			fragment.tipBar.setVisibility(View.INVISIBLE);
			break;
		}
		case 2: {
			fragment.onFeedLoadStart(msg.arg1);
			break;
		}
		case 3: {
			fragment.startFeedTask();
			break;
		}
		case 4: {
			WkFeedFragment.callFeeds();
			break;
		}
		case 5: {
			fragment.onFeedLoadFinish(msg.arg1, msg.arg2,
					(List<NewsItem>) msg.obj);
			break;
		}
		case 7: {
			fragment.updateTabs((List<ChannelInfo>) msg.obj);
			break;
		}
		case 8: {
			// wait until the layout has been measured
			if (fragment.rootLayout.getMeasuredWidth() <= 0
					|| fragment.rootLayout.getMeasuredHeight() <= 0) {
				// The looper recycles the original message once this method returns, so a copy is
				// queued instead. The retry repeats every second, with no limit, for as long as
				// the fragment stays attached and the root layout is unmeasured.
				fragment.handler.sendMessageDelayed(Message.obtain(msg), 1000L);
			} else {
				fragment.onShowPopWindow((AdItem) msg.obj);
			}
			break;
		}
		case 9: {
			fragment.updateFeedItem((NewsItem) msg.obj);
			break;
		}
		default:
			break;
		}
	}
}
