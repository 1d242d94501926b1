/*
 * Lets CommentAdapter read CommentManager's comments by forwarding count and position lookups to
 * the manager.
 */
package com.elbebex.browser.comment.controller;

import com.elbebex.browser.comment.data.CommentItem;

final class CommentDataBridge extends CommentManager.CommentSource {
    final CommentManager controller;

    CommentDataBridge(CommentManager manager) {
        // CommentSource is an inner class, so the manager must be its enclosing instance.
        manager.super();
        controller = manager;
    }

    @Override
    public final int getCount() {
        return controller.getCommentCount();
    }

    @Override
    public final CommentItem getItem(int position) {
        return controller.getCommentItem(position);
    }
}
