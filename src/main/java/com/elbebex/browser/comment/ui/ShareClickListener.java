package com.elbebex.browser.comment.ui;

import android.view.View;

/**
 * A tap on the toolbar's share icon opens the share panel (onShowShare).
 */
final class ShareClickListener implements View.OnClickListener {

    final WkCommentToolBar toolBar;

    ShareClickListener(WkCommentToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public final void onClick(View view) {
        if (toolBar.actionListener != null) {
            toolBar.actionListener.onShowShare();
        }
    }
}
