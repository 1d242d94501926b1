/*
 * Handles the comment bar's own buttons for CommentManager: showing the input panel after a login
 * check, showing the share panel, and expanding or collapsing the content layout. Both panels go
 * into the same float view with the manager's layoutParams.
 */
package com.elbebex.browser.comment.controller;

import android.view.View;

import com.elbebex.core.CoreApp;

final class PanelToggleHandler implements CommentManager.CommentPanelListener {
    final CommentManager controller;

    PanelToggleHandler(CommentManager manager) {
        controller = manager;
    }

    @Override
    public final void onShowInput() {
        // Same rule as the list listener: logged-out users go to account login instead of the
        // input panel.
        if (CoreApp.getServer().isLoggedIn()) {
            if (controller.floatView != null) {
                controller.floatView.setVisibility(View.VISIBLE);
                controller.floatView.showContent(controller.inputPanel, controller.layoutParams);
            }
        } else {
            CommentManager.openAccountLogin();
        }
    }

    @Override
    public final void onToggleContent() {
        if (controller.contentLayout != null) {
            // contentCollapsed picks the direction and is flipped afterwards, so consecutive calls
            // alternate between expand and collapse. While contentLayout is null, nothing happens
            // and the flag keeps its value.
            if (controller.contentCollapsed) {
                controller.contentLayout.expandContent();
            } else {
                controller.contentLayout.collapseContent();
            }
            controller.contentCollapsed = !controller.contentCollapsed;
        }
    }

    @Override
    public final void onShowShare() {
        // No login check here, and with no float view the call does nothing.
        if (controller.floatView != null) {
            controller.floatView.setVisibility(View.VISIBLE);
            controller.floatView.showContent(controller.sharePanel, controller.layoutParams);
        }
    }
}
