/*
 * Adapts the news list of one FeedData to an AbsListView. getView picks or builds a row view from
 * the item's template: template 1 becomes a LastTipView with a fixed height, and every other
 * template comes from BaseFeedItemView.create. A recycled view is reused only when it already fits
 * the item. Each BaseFeedItemView row is then reset, bound to its NewsItem and told it is visible.
 */
package com.elbebex.feed.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bluefay.log.Logger;
import com.elbebex.core.CoreApp;
import com.elbebex.feed.ui.BaseFeedItemView;
import com.elbebex.feed.ui.LastTipView;

/**
 * Data adapter.
 */
public final class FeedAdapter extends BaseAdapter {
    private FeedData feedData;
    private AbsListView.LayoutParams layoutParams;

    public FeedAdapter(final FeedData data) {
        this.feedData = data;

        // The tip row height is 33 density-independent pixels. On a screen with density 3.0 this
        // is (int)(33 * 3.0) = 99 pixels. The width matches the parent.
        float density = CoreApp.getAppContext().getResources().getDisplayMetrics().density;
        this.layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (33 * density));
    }

    @Override
    public final int getCount() {
        // A null FeedData yields zero rows.
        return feedData != null ? feedData.getNewsList().size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return feedData != null
                && feedData.getNewsList().size() > 0 ? feedData.getNewsList().get(position)
                : null;
    }

    @Override
    public final int getItemViewType(int position) {
        // The view type is the item's template number, so recycled views are grouped per template.
        // With no data it falls back to the base adapter's view type.
        return feedData != null
                && feedData.getNewsList().size() > 0 ? feedData.getNewsList()
                .get(position).getTemplate()
                : super.getItemViewType(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A position outside 0..size-1 returns null without building a view.
        if (position >= 0 && position <= feedData.getNewsList().size() - 1) {
            NewsItem item = feedData.getNewsList().get(position);
            View itemView = null;

            if (convertView == null) {
                if (item.getTemplate() == 1) {
                    itemView = new LastTipView(parent.getContext());
                    ((LastTipView) itemView).setTipText(item.getTitle());
                    itemView.setLayoutParams(layoutParams);
                } else {
                    itemView = BaseFeedItemView.create(parent.getContext(),
                            item.getTemplate(), item.getTitle());
                }
            } else {
                // A recycled feed item view is kept unless the new item is template 1 or the
                // view's bound item has a different template. For example, a recycled view bound
                // to a template-101 item, given a template-102 item, is replaced by a fresh view
                // from create.
                if (convertView instanceof BaseFeedItemView) {
                    BaseFeedItemView baseView = (BaseFeedItemView) convertView;
                    itemView = baseView;
                    if (item.getTemplate() == 1) {
                        itemView = new LastTipView(parent.getContext());
                        ((LastTipView) itemView).setTipText(item.getTitle());
                        itemView.setLayoutParams(layoutParams);
                    } else if (baseView.getNewsItem().getTemplate() != item.getTemplate()) {
                        itemView = BaseFeedItemView.create(parent.getContext(),
                                item.getTemplate(), item.getTitle());
                    }
                } else {
                    // A recycled view that is not a BaseFeedItemView is reused only for a
                    // template-1 item, and only when it is already a LastTipView. In every other
                    // case a new view is built.
                    if (item.getTemplate() == 1) {
                        if (convertView instanceof LastTipView) {
                            itemView = convertView;
                        } else {
                            itemView = new LastTipView(parent.getContext());
                        }
                        ((LastTipView) itemView).setTipText(item.getTitle());
                        itemView.setLayoutParams(layoutParams);
                    } else {
                        itemView = BaseFeedItemView.create(parent.getContext(),
                                item.getTemplate(), item.getTitle());
                    }
                }
            }

            if (itemView == null) {
                // failed to create item view for some reason... return null
                Logger.info("itemView == null " + item.getTemplate());
                itemView = null;
            } else {
                // Reset before binding so a recycled view shows none of the previous item's state.
                // The display state restarts at View.VISIBLE.
                if (itemView instanceof BaseFeedItemView) {
                    BaseFeedItemView baseView = (BaseFeedItemView) itemView;
                    baseView.reset();
                    baseView.setNewsItem(item);
                    baseView.onVisibilityChanged(View.VISIBLE);
                }
            }

            return itemView;
        }

        return null;
    }
}
