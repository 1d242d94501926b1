package com.elbebex.browser;

import android.app.Activity;
import android.webkit.WebView;

import com.elbebex.webox.event.WebEvent;

/**
 * The screen a WkBrowserWebView shows its page in: it hosts the dialogs, decides which links leave the page,
 * and receives the page's events.
 */
public interface BrowserTab {
    Activity getActivity();

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onWebEvent(WebEvent event);
}
