package com.elbebex.browser.comment.ui;

import android.view.View;

/**
 * Share to a friend: tab 0 goes to the host's "cmt" action.
 */
final class ShareFriendClickListener implements View.OnClickListener {

    final WkCommentSharePanel panel;

    ShareFriendClickListener(WkCommentSharePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.listener != null) {
            panel.listener.onShare(0);
        }
    }
}
