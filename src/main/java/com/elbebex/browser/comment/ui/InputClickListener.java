package com.elbebex.browser.comment.ui;

import android.view.View;

/**
 * A tap on the toolbar's input hint opens the comment input (onShowInput).
 */
final class InputClickListener implements View.OnClickListener {

    final WkCommentToolBar toolBar;

    InputClickListener(WkCommentToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public final void onClick(View view) {
        if (toolBar.actionListener != null) {
            toolBar.actionListener.onShowInput();
        }
    }
}
