package com.elbebex.browser.comment.ui;

import android.view.View;

/**
 * Share to the timeline: tab 1 goes to the host's "cmt" action.
 */
final class ShareTimelineClickListener implements View.OnClickListener {

    final WkCommentSharePanel panel;

    ShareTimelineClickListener(WkCommentSharePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.listener != null) {
            panel.listener.onShare(1);
        }
    }
}
