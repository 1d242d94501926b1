package com.elbebex.browser.comment.ui;

import android.view.View;

/**
 * A tap on the count bubble jumps between the page and its comments (onToggleContent).
 */
final class CommentCountClickListener implements View.OnClickListener {

    final WkCommentToolBar toolBar;

    CommentCountClickListener(WkCommentToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public final void onClick(View view) {
        if (toolBar.actionListener != null) {
            toolBar.actionListener.onToggleContent();
        }
    }
}
