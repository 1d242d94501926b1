/*
 * Shows comments in a ListView with a fixed header and swaps its footer between a load-more view
 * and a tip that reports no comments or a load error. Listener classes in this package share the
 * package-private footer, commentListener, scrollState and loadingMore fields. The scroll listener
 * and a footer tap request more and set loadingMore; reset and onCommentDataChanged clear it and
 * choose which footer, if any, is attached.
 */
package com.elbebex.browser.comment.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bluefay.log.Logger;
import com.elbebex.browser.R;
import com.elbebex.browser.comment.controller.CommentManager;
import com.elbebex.browser.comment.data.CommentAdapter;

public final class CommentListView extends ListView{

    private CommentAdapter adapter;
    LoadingFooterView footer;
    private TextView emptyTip;
    CommentManager.CommentViewListener commentListener;
    private AbsListView.OnScrollListener scrollListener;
    private WkCommentHeader header;
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    boolean loadingMore = false;

    public CommentListView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setBackgroundColor(getResources().getColor(R.color.translucent));
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setDivider(null);

        header = new WkCommentHeader(context);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density)));
        addHeaderView(header);

        footer = new LoadingFooterView(context);
        footer.setOnClickListener(new FooterClickListener(this));
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (43 * density));
        footer.setLayoutParams(footerParams);
        footer.setBackgroundColor(getResources().getColor(R.color.translucent));
        addFooterView(footer);

        // The tip is built here, but onCommentDataChanged only attaches it as a footer when there
        // are no comments.
        emptyTip = new TextView(context);
        emptyTip.setText(R.string.comment_no_comment);
        emptyTip.setTextSize(16);
        emptyTip.setTextColor(0xff0285f0);
        emptyTip.setGravity(Gravity.CENTER);
        emptyTip.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (120 * density)));

        setSelector(new ColorDrawable(getResources().getColor(R.color.translucent)));
        adapter = new CommentAdapter();
        setAdapter(adapter);
        setOnItemClickListener(new ItemClickListener(this));
        scrollListener = new CommentScrollListener(this);
        setOnScrollListener(scrollListener);
    }

    public final void reset() {
        loadingMore = false;
        // Both footers are removed whenever any footer is present, since either one might be
        // attached; removing one that is absent has no effect.
        if (getFooterViewsCount() > 0) {
            removeFooterView(emptyTip);
            removeFooterView(footer);
        }
        addFooterView(footer);
        // Re-enables load-more on scroll, which onCommentDataChanged may have switched off.
        setOnScrollListener(scrollListener);
        Logger.debug("reset");
    }

    public final void onCommentDataChanged(int dataType, int count, int totalCount) {
        // Clearing loadingMore lets the scroll listener request again after this result.
        loadingMore = false;
        Logger.debug("onCommentDataChanged aType:" + dataType + " aCount:" + count + " aTotalCount:" + totalCount);
        if (totalCount == 0) {
            header.setTabVisible(false);
        } else {
            header.setTabVisible(true);
        }

        if (getFooterViewsCount() > 0) {
            removeFooterView(emptyTip);
            removeFooterView(footer);
        }

        // With no comments at all, scrolling stops triggering loads and the tip replaces the
        // footer. A count of 0 offers input on tap; any other count shows the network-error text
        // and reloads on tap.
        if (totalCount == 0) {
            setOnScrollListener(null);
            Logger.debug("addFooterView mCommentTipView");
            addFooterView(emptyTip);
            if (count == 0) {
                emptyTip.setText(R.string.comment_no_comment);
                emptyTip.setOnClickListener(new EmptyTipClickListener(this));
            } else {
                emptyTip.setText(R.string.comment_network_error);
                emptyTip.setOnClickListener(new ErrorTipClickListener(this));
            }
        } else if (dataType != 2) {
            if (count >= 0) {
                // Counts from 0 to 19 leave no footer and turn off loading on scroll; 20 or more
                // re-attach the footer and the scroll trigger.
                if (count < 20) {
                    Logger.debug("removeFooterView mLoadingView");
                    setOnScrollListener(null);
                } else {
                    Logger.debug("addFooterView mLoadingView");
                    addFooterView(footer);
                    setOnScrollListener(scrollListener);
                }
            } else if (count == -1) {
                Logger.debug("loading failed");
                addFooterView(footer);
                footer.showError();
            }
        }
    }

    public final void setCommentSource(CommentManager.CommentSource source) {
        if (adapter != null) {
            adapter.setDataSource(source);
        }
    }

    /**
     * The listener is stored for this package's click and scroll listeners and is also pushed to
     * the header and the adapter.
     */
    public final void setCommentListener(CommentManager.CommentViewListener listener) {
        commentListener = listener;
        if (header != null) {
            header.setListener(commentListener);
        }
        if (adapter != null) {
            adapter.setListener(commentListener);
        }
    }
}
