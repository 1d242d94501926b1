/*
 * Forwards FeedManager listener callbacks to the fragment's handler, so the fragment handles load
 * results when the handler processes each message. Each callback fills a fresh Message, putting
 * int values in arg1 and arg2 and lists or items in obj.
 */
package com.elbebex.feed.ui;

import android.os.Message;

import com.elbebex.feed.core.FeedManager;
import com.elbebex.feed.model.AdItem;
import com.elbebex.feed.model.ChannelInfo;
import com.elbebex.feed.model.NewsItem;

import java.util.List;

/**
 * Moves FeedManager callbacks onto the fragment's handler so the UI is updated on the handler's
 * thread. Codes: 5 page, 2 load start, 7 channels, 8 ad, 9 item. They must match FeedHandler's cases.
 */
final class FeedDataListener implements FeedManager.Listener {

    final WkFeedFragment fragment;

    FeedDataListener(final WkFeedFragment owner) {
    	fragment = owner;
    }

	@Override
	public void onNewsPageLoaded(int type, int count, List<NewsItem> newsItems) {
        // The handler reads code 5 as onFeedLoadFinish(arg1 type, arg2 count, obj list), so the
        // field order here must match that call.
        Message message = new Message();
        message.what = 5;
        message.arg1 = type;
        message.arg2 = count;
        message.obj = newsItems;
        fragment.handler.sendMessage(message);
	}

    @Override
    public void onPageChanged(int type) {
        // Only the type is sent; obj stays null for code 2.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = type;
        fragment.handler.sendMessage(msg);  
    }

	@Override
	public void onChannelsLoaded(List<ChannelInfo> channels) {
        // Message.obj holds a reference to the list, not a copy, so the list should stay unchanged
        // until the handler has used it.
        Message message = new Message();
        message.what = 7;
        message.obj = channels;
        fragment.handler.sendMessage(message);
	}
	
	@Override
	public void onAdLoaded(AdItem ad) {
        Message message = new Message();
        message.what = 8;
        message.obj = ad;
        fragment.handler.sendMessage(message);
	}
	
	@Override
	public void onNewsItemLoaded(NewsItem newsItem) {
        Message message = new Message();
        message.what = 9;
        message.obj = newsItem;
        fragment.handler.sendMessage(message);
	}
}
