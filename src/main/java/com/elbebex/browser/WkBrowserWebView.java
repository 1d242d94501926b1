package com.elbebex.browser;

import android.webkit.WebView;

import com.elbebex.webox.event.WebEvent;
import com.elbebex.webox.handler.BrowserWebViewClient;

/**
 * The browser's web view: its client reports the page's events to the tab, and the page reaches the app's
 * helpers through the "wkbrowser" JavaScript object.
 */
public class WkBrowserWebView extends WebView {
    private final BrowserTab tab;
    private String url;
    private boolean destroyed;

    public WkBrowserWebView(BrowserTab tab) {
        super(tab.getActivity());
        this.tab = tab;
        new BrowserWebViewClient(this);
        addJavascriptInterface(new WkBrowserJsInterface(this), "wkbrowser");
    }

    public BrowserTab getTab() {
        return tab;
    }

    /** The page's URL as the client last saw it. */
    public void updateUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url != null ? url : super.getUrl();
    }

    public void dispatchEvent(WebEvent event) {
        tab.onWebEvent(event);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
