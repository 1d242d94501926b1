package com.elbebex.feed.ui;

/**
 * Runs when the page shows: asks the page to call the feeds (the first page again when none is shown, else the
 * check for newer items).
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
