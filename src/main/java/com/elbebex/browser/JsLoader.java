/*
 * Runnable that runs a JavaScript string in a WebView by loading it as a "javascript:" URL.
 */
package com.elbebex.browser;

import android.webkit.WebView;

final class JsLoader implements Runnable
{
	final WebView webView;
	final String js;

    JsLoader(WebView webView, String js)
    {
    	this.webView = webView;
        this.js = js;
    }

    public final void run()
    {
        webView.loadUrl("javascript:" + js);
    }
}
