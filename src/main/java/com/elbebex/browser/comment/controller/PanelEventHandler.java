/*
 * Receives the comment views' user actions and turns them into CommentManager calls or float view
 * changes. Tab picks, load-more, like and submit go straight to the manager, and reload posts to
 * the worker handler. Share, close and show-input manage the floating overlay, and show-input
 * first requires a logged-in account.
 */
package com.elbebex.browser.comment.controller;

import android.view.View;

import com.elbebex.core.CoreApp;

final class PanelEventHandler implements CommentManager.CommentViewListener {
    final CommentManager controller;

    PanelEventHandler(CommentManager manager) {
        controller = manager;
    }

    @Override
    public final void onHotTabSelected() {
        controller.showHotComments();
    }

    @Override
    public final void onTimeTabSelected() {
        controller.showTimeComments();
    }

    @Override
    public final void onLoadMore() {
        controller.loadComments();
    }

    @Override
    public final void onReload() {
        // Asks the worker, with what 0, for the current loadType's list again from index 0.
        controller.workerHandler.obtainMessage(0, controller.loadType, 0).sendToTarget();
    }

    @Override
    public final void onLike(String commentId) {
        controller.upvoteComment(commentId);
    }

    @Override
    public final void onSubmit(String comment) {
        controller.submitComment(comment);
    }

    @Override
    public final void onShare(int type) {
        // The && chain stops early, so the float view is hidden only when a host exists, the host
        // handles the "cmt" action and hideContent reports true.
        if (controller.browserHost != null && controller.browserHost.handleAction("cmt", type)
                && controller.floatView != null && controller.floatView.hideContent()) {
            controller.floatView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClosePanel(View panel) {
        // The overlay is hidden only when removeContent reports that the panel was removed.
        if (controller.floatView != null && controller.floatView.removeContent(panel)) {
            controller.floatView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onShowInput() {
        // Logged-out users are sent to account login and the input panel is not shown.
        if (CoreApp.getServer().isLoggedIn()) {
            if (controller.floatView != null) {
                controller.floatView.setVisibility(View.VISIBLE);
                controller.floatView.showContent(controller.inputPanel, controller.layoutParams);
            }
        } else {
            CommentManager.openAccountLogin();
        }
    }
}
