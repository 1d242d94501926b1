package com.elbebex.browser.ui;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;

import com.elbebex.browser.comment.controller.CommentManager;
import com.elbebex.browser.comment.ui.CommentListView;

/**
 * The comments under the news page: the comment list with its tabs and footer.
 */
public class WkDetailBottomLayout extends FrameLayout {
    private final CommentListView listView;

    public WkDetailBottomLayout(Context context) {
        super(context);
        listView = new CommentListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCommentSource(CommentManager.CommentSource source) {
        listView.setCommentSource(source);
    }

    public void setCommentListener(CommentManager.CommentViewListener listener) {
        listView.setCommentListener(listener);
    }

    /** A tab's list is coming: the loading footer again. */
    public void showLoading() {
        listView.reset();
        refreshLayout();
    }

    /** state 0 hot, 1 time, 2 a written comment, 3 a tab's cached list; count the items got (-1 failed). */
    public void updateComments(int state, int count, int total) {
        refreshLayout();
        listView.onCommentDataChanged(state, count, total);
    }

    /** The list reads its items again. */
    public void refreshLayout() {
        ((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
    }
}
