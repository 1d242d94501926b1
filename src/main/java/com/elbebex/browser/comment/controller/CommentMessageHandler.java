/*
 * Applies messages posted to a Handler to the CommentManager's lists and views, choosing the
 * action by msg.what. Code 1 forwards arg1, arg2 and a CommentList to onCommentDataChanged. Code 6
 * pushes a total count to both lists and the bars. Code 7 reports a write result to the input
 * panel and, on success, merges the returned list. Code 8 resets the comments, and other codes are
 * ignored.
 */
package com.elbebex.browser.comment.controller;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elbebex.browser.comment.data.CommentList;

final class CommentMessageHandler implements Handler.Callback {
    final CommentManager controller;

    CommentMessageHandler(CommentManager manager) {
        controller = manager;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // obj must be a CommentList or null here, or the cast throws a ClassCastException.
                controller.onCommentDataChanged(msg.arg1, msg.arg2,
                        (CommentList) msg.obj);
                break;
            case 6:
                // arg1 is the comment count. A negative count hides the bottom bar and toolbar and
                // resets the toolbar count to 0.
                if (msg.arg1 >= 0) {
                    if (controller.hotList != null) {
                        controller.hotList.setTotalCount(msg.arg1);
                    }
                    if (controller.timeList != null) {
                        controller.timeList.setTotalCount(msg.arg1);
                    }
                    if (controller.bottomLayout != null) {
                        controller.bottomLayout.setVisibility(View.VISIBLE);
                        controller.bottomLayout.refreshLayout();
                    }
                    if (controller.toolBar != null) {
                        controller.toolBar.setVisibility(View.VISIBLE);
                        controller.toolBar.setCommentCount(msg.arg1);
                    }
                } else {
                    if (controller.bottomLayout != null) {
                        controller.bottomLayout.setVisibility(View.GONE);
                    }
                    if (controller.toolBar != null) {
                        controller.toolBar.setVisibility(View.GONE);
                        controller.toolBar.setCommentCount(0);
                    }
                }
                break;
            case 7:
                int result = msg.arg1;
                String response = "";
                // on failure the message carries the raw server response
                if (result == -1) {
                    response = (String) msg.obj;
                }
                // inputPanel is used without a null check, so it must exist before any message
                // with what 7 arrives.
                controller.inputPanel.onWriteResult(result, response);
                if (result == 0) {
                    if (controller.floatView != null) {
                        controller.floatView.hideContent();
                        controller.floatView.setVisibility(View.GONE);
                    }
                    // On success obj is the CommentList returned by the write, fed in like a
                    // what-1 message with arg1 0 and arg2 1. The toolbar count is then read back
                    // from whichever list is current.
                    controller.onCommentDataChanged(0, 1, (CommentList) msg.obj);
                    if (controller.toolBar != null) {
                        controller.toolBar.setCommentCount(controller.getCurrentList().getTotalCount());
                    }
                }
                break;
            case 8:
                controller.resetComment();
                break;
            default:
                break;
        }
        // Returning false tells Handler the message was not fully handled, so Handler's own
        // handleMessage runs as well.
        return false;
    }
}
