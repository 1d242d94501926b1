/*
 * A tap on the load-more footer requests the next comments, resets the footer and sets
 * loadingMore, just as the scroll trigger does. Without a listener it does nothing.
 */
package com.elbebex.browser.comment.ui;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {

    final CommentListView listView;

    FooterClickListener(CommentListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(View view) {
        if (listView.commentListener != null) {
            listView.commentListener.onLoadMore();
            listView.footer.reset();
            listView.loadingMore = true;
        }
    }
}
