package com.elbebex.browser.comment.ui;

import android.view.View;

/**
 * Calls onShowInput with no null check, so commentListener must be set first.
 */
final class EmptyTipClickListener implements View.OnClickListener{

    final CommentListView listView;

    EmptyTipClickListener(CommentListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(View view) {
        listView.commentListener.onShowInput();
    }
}
