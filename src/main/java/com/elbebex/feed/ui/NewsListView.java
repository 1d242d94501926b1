/*
 * Feed list view that uses FeedManager's shared adapter, shows a load-more footer and reports item
 * exposures to analytics. NewsScrollListener writes this view's scroll position and state fields
 * and asks for more data near the bottom; loadingMore blocks repeat requests until setHasMore
 * clears it. setItems, appendItems and prependItems report each newly received item through
 * reportExposure, and the append and prepend paths also send a page-direction event. updateItem
 * refreshes the on-screen row of an item whose data changed.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bluefay.log.Logger;
import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.feed.R;
import com.elbebex.feed.core.FeedManager;
import com.elbebex.feed.model.NewsItem;
import com.elbebex.feed.model.TrackingLink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class NewsListView extends ListView {

    /**
     * First visible adapter position and visible count from the last NewsScrollListener.onScroll
     * call, used to visit the visible rows once scrolling stops.
     */
    int     firstVisiblePosition;
    int     visibleItemCount;
    /**
     * Current scroll state, kept up to date by NewsScrollListener so that onScroll can tell a user
     * scroll from an idle layout pass.
     */
    protected int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Set when loadMore() is requested and cleared by setHasMore(), so only one request is
     * open at a time.
     */
    boolean loadingMore = false;

    private LoadMoreView footer;
    
    public NewsListView(Context context) {
        super(context);
        float density = this.getResources().getDisplayMetrics().density;
        footer = new LoadMoreView(context);
        // The footer is 43dp tall, which is 86px at density 2.
        footer.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int)(43 * density)));
        footer.setBackgroundColor(
                getResources().getColor(R.color.white));
        setDivider(new ColorDrawable(getResources().getColor(R.color.feed_list_bg)));
        setDividerHeight(1);
        // The footer is added before setAdapter, an order that older ListView versions require. It
        // counts as one item in the totals NewsScrollListener receives.
        addFooterView(footer);
        setAdapter(FeedManager.getInstance().getAdapter());
        setOnScrollListener(new NewsScrollListener(this));
        setRecyclerListener(new ScrapRecycleListener(this));
    }

    /**
     * Maps an adapter position to its child view, or returns null when the row is off screen. With
     * first visible position 10 and 5 children, positions 10 to 14 map to children 0 to 4, and
     * position 15 returns null.
     */
    public final View getVisibleChild(int position) {
        int first = getFirstVisiblePosition();
        int last = first + getChildCount() - 1;
        return (position >= first && position <= last) ?
                getChildAt(position - first) : null;
    }

    public static void setItems(List<NewsItem> models) {
        Logger.debug("onNewsDataChanged models.size():" + models.size());
        for (  int i = 0; i < models.size(); i++) {
        	reportExposure(models.get(i));
        }
    }

    /**
     * Jumps to the top before reporting, then reports items from last to first. The list must not
     * be empty, because the page number is read from its first element.
     */
    public final void prependItems(List<NewsItem> models) {
        setSelection(0);
        Logger.debug("onLastestNewsReceived models.size():" + models.size());
        for (int i = models.size(); i > 0; i--) {
        	reportExposure(models.get(i - 1));
        }
        FeedManager.getInstance().onEvent("up", models.get(0).getPageNo());
    }

    /**
     * Same precondition as prependItems: an empty list throws at get(0).
     */
    public static void appendItems(List<NewsItem> models) {
        Logger.debug("onMoreNewsReceived models.size():" + models.size());
        for (int i = 0; i < models.size(); i++) {
        	reportExposure(models.get(i));
        }
        FeedManager.getInstance().onEvent("down", models.get(0).getPageNo());
    }

    private static void reportExposure(NewsItem item) {
        // Only items whose template is at least 100 are reported; items with lower templates are
        // skipped without any event.
        if (item.getTemplate() >= 100) {
            // Type 2 items also send an ad-load event, and its tag includes the item id when one
            // is present.
            if (item.getType() == 2) {
                String tag = TextUtils.isEmpty(item.getId()) ? "wkadsys" : "wkadsys_" + item.getId();
                FeedManager.getInstance().onEvent(NewsListView.AD_EVENT_CODE, tag);
            }
            // Each URL in the tracking links of kinds 1 and 2 is sent as an event, skipping empty
            // URLs; a null or empty list sends nothing.
            List<TrackingLink> showLinks = item.getTrackingLinks(1);
            if (showLinks != null && showLinks.size() > 0) {
                for (TrackingLink tk : showLinks) {
                    if (!TextUtils.isEmpty(tk.getUrl()))
                        FeedManager.getInstance().onEvent(tk.getUrl());
                }
            }
            List<TrackingLink> subShowLinks = item.getTrackingLinks(2);
            if (subShowLinks != null && subShowLinks.size() > 0) {
                for (TrackingLink tk : subShowLinks) {
                    if (!TextUtils.isEmpty(tk.getUrl()))
                        FeedManager.getInstance().onEvent(tk.getUrl());
                }
            }
            // Both show fields are overwritten after the links above have been sent.
            item.setDcShow("");
            item.setSubShow("");

            // The analytics payload holds the type, id, page, position, template and a fixed fv
            // value, sent as a JSON object string.
            Map<String, String> data = new HashMap<String, String>();
            data.put("dataType", String.valueOf(item.getType()));
            data.put("id", item.getId());
            data.put("pageNo", String.valueOf(item.getPageNo()));
            data.put("pos", String.valueOf(item.getPos()));
            data.put("template", String.valueOf(item.getTemplate()));
            data.put("fv", String.valueOf(1003));

            JSONObject jsonObject = new JSONObject(data);
            AnalyticsAgent.getInstance().onEvent("dnfcld", jsonObject.toString());
        }
    }

    private static final String AD_EVENT_CODE = "adload";
    
    public final void showLoadingMore() {
        footer.showLoading();
    }

    /**
     * Clears loadingMore whatever loaded is, so the next scroll near the bottom can request
     * more.
     */
    public final void setHasMore(boolean loaded) {
        footer.showLoadFailed(loaded);
        loadingMore = false;
    }

    /**
     * Checks only attached child views, matches by id and updates the first match; an item that is
     * not on screen is left unchanged.
     */
    public final void updateItem(NewsItem item) {
    	int count = getChildCount();
        for (int i = 0; i < count; i++) {
        	View child = getChildAt(i);
            if (child instanceof BaseFeedItemView) {
                BaseFeedItemView listitem = (BaseFeedItemView)child;
                NewsItem newsItem = listitem.getNewsItem();
                if (newsItem.getId().equals(item.getId())) {
                	listitem.updateItem(item);
                	break;
                }
            }
        }
    }
}
