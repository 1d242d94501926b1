package com.elbebex.webox.event;

import com.elbebex.browser.WkBrowserWebView;

/**
 * An event of the page in a web view: 0 resource, 4 page started, 5 page finished, 9 error, 11 history.
 */
public class WebEvent {
    private final WkBrowserWebView source;
    private final int type;
    private final Object data;

    public WebEvent(WkBrowserWebView source, int type) {
        this(source, type, null);
    }

    public WebEvent(WkBrowserWebView source, int type, Object data) {
        this.source = source;
        this.type = type;
        this.data = data;
    }

    public WkBrowserWebView getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
