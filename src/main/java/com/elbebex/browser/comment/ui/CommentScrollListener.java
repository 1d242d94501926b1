/*
 * Requests more comments during a scroll that the user drives near the end of the list, using the
 * list view's shared scrollState and loadingMore fields as the guard.
 */
package com.elbebex.browser.comment.ui;

import android.widget.AbsListView;

final class CommentScrollListener implements AbsListView.OnScrollListener{

    final CommentListView listView;

    CommentScrollListener(CommentListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
        listView.scrollState = state;
    }

    @Override
    public final void onScroll(AbsListView view, int first, int visible, int total) {
        // While scrolling within two items of the end, request more once
        if (listView.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && total > 0) {
            // With 25 items in total, header and footer included, showing 3 rows from position 20
            // gives 20 + 3 >= 23, which triggers the request.
            if (visible > 0 && first + visible >= total - 2) {
                if (!listView.loadingMore && listView.commentListener != null) {
                    listView.commentListener.onLoadMore();
                    listView.footer.reset();
                    listView.loadingMore = true;
                }
            }
        }
    }
}
