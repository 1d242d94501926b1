/*
 * Receives text through a callback, stores it on the manager's current model and posts that model
 * to the UI handler as message 35. Codes other than 1 are ignored.
 */
package com.elbebex.feed.core;

final class FeedTextCallback implements com.bluefay.core.Callback {
    final FeedManager manager;

    FeedTextCallback(FeedManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run(int code, String tips, Object text) {
        if (code == 1) {
            manager.currentModel.setText((String) text);
            manager.uiHandler.obtainMessage(35, manager.currentModel).sendToTarget();
        }
    }
}
