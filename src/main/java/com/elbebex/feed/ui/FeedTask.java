package com.elbebex.feed.ui;

/**
 * Runs when the page shows: asks the page to call the feeds again.
 */
final class FeedTask implements Runnable {
    final WkFeedFragment fragment;

    FeedTask(WkFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.reloadFeed();
    }
}
