/*
 * Closes the share panel by asking the panel's listener to close it.
 */
package com.elbebex.browser.comment.ui;

import android.view.View;

/**
 * Cancel closes the share panel.
 */
final class ShareCancelClickListener implements View.OnClickListener {

    final WkCommentSharePanel panel;

    ShareCancelClickListener(WkCommentSharePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.listener != null) {
            // The panel passes itself, so the listener knows which view to remove; with no
            // listener the tap does nothing.
            panel.listener.onClosePanel(panel);
        }
    }
}
