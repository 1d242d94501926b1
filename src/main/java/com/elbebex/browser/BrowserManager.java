package com.elbebex.browser;

import android.database.DataSetObservable;

/**
 * The state of the page the browser shows; observers hear of each change.
 */
public final class BrowserManager extends DataSetObservable {
    private static BrowserManager sInstance;
    private BrowserState state = new BrowserState();

    public static synchronized BrowserManager getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserManager();
        }
        return sInstance;
    }

    public void update(BrowserState state) {
        this.state = state;
    }

    public BrowserState getState() {
        return state;
    }
}
