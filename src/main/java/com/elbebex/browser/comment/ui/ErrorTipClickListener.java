package com.elbebex.browser.comment.ui;

import android.view.View;

/**
 * A tap on the network-error tip calls onReload, only when a listener exists.
 */
final class ErrorTipClickListener implements View.OnClickListener {

    final CommentListView listView;

    ErrorTipClickListener(CommentListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(View view) {
        if (listView.commentListener != null) {
            listView.commentListener.onReload();
        }
    }
}
