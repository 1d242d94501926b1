package com.elbebex.browser.comment.controller;

import android.view.View;

import com.elbebex.core.CoreApp;

final class PanelEventHandler implements CommentManager.CommentViewListener {
    final CommentManager controller;

    PanelEventHandler(CommentManager manager) {
        controller = manager;
    }

    @Override
    public final void onClose() {
        controller.showHotComments();
    }

    @Override
    public final void onLoadMore() {
        controller.showTimeComments();
    }

    @Override
    public final void onRetry() {
        controller.loadComments();
    }

    @Override
    public final void onScrollEnd() {
        // Asks the worker, with what 0, to load more for the current loadType.
        controller.workerHandler.obtainMessage(0, controller.loadType, 0).sendToTarget();
    }

    @Override
    public final void onSubmit(String comment) {
        controller.upvoteComment(comment);
    }

    @Override
    public final void onReply(String comment) {
        controller.submitComment(comment);
    }

    @Override
    public final void onSwitchTab(int type) {
        // The float view is hidden only when the host handled the "cmt" action and hideContent
        // returned true. Evaluation stops at the first false.
        if (controller.browserHost != null && controller.browserHost.handleAction("cmt", type)
                && controller.floatView != null && controller.floatView.hideContent()) {
            controller.floatView.setVisibility(8);
        }
    }

    @Override
    public final void onViewClick(View v) {
        if (controller.floatView != null && controller.floatView.removeContent(v)) {
            controller.floatView.setVisibility(8);
        }
    }

    @Override
    public final void onRefreshTop() {
        // The input panel is shown only to logged-in users. Everyone else is sent to account login
        // instead.
        if (CoreApp.getServer().isLoggedIn()) {
            if (controller.floatView != null) {
                controller.floatView.setVisibility(0);
                controller.floatView.showContent(controller.inputPanel, controller.layoutParams);
            }
        } else {
            controller.openAccountLogin();
        }
    }
}
