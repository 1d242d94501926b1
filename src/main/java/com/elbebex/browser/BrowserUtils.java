package com.elbebex.browser;

import android.content.Context;

public final class BrowserUtils {
    /** The browser state for a page at this URL. */
    public static BrowserState parseUrl(Context context, String url) {
        BrowserState state = new BrowserState();
        state.setUrl(url);
        return state;
    }
}
