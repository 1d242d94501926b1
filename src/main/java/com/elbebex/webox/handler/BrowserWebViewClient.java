/*
 * Extends a WkBrowserWebView's WebView client. It installs itself on the view, asks the user
 * before going past an SSL error, and turns page callbacks into WebEvent objects that are
 * dispatched through the view. Page starts and finishes also push the current URL into the view,
 * and a page start refreshes the shared BrowserManager state. URL overriding is handed to the
 * view's tab when it has one. The sslDialogShown flag is shared with the two SSL dialog listeners,
 * which clear it once the user answers.
 */
package com.elbebex.webox.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bluefay.log.Logger;
import com.elbebex.browser.BrowserManager;
import com.elbebex.browser.BrowserTab;
import com.elbebex.browser.BrowserUtils;
import com.elbebex.browser.R;
import com.elbebex.browser.WkBrowserWebView;
import com.elbebex.webox.event.WebEvent;
import com.elbebex.webox.log.WebLogger;

import java.util.HashMap;

import bluefay.app.AlertDialog;

public final class BrowserWebViewClient extends WebViewClient {
    private WkBrowserWebView webView;
    /**
     * Package-visible so SslProceedListener and SslCancelListener can reset it; while it is true,
     * a further SSL error opens no second dialog.
     */
    boolean sslDialogShown = false;
    private WebLogger logger = new WebLogger(getClass());

    /**
     * 包装WebView, 增强客户端功能
     *
     * @param webView 需要增强的WebView
     */
    public BrowserWebViewClient(WkBrowserWebView webView) {
        this.webView = webView;
        // Registering here means that creating the client is enough to hook it up.
        this.webView.setWebViewClient(this);
    }

    /**
     * 弹出SSL警告窗口的响应
     *
     * @param view        WebView
     * @param handler     SSL认证请求
     * @param error       SSL错误信息
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (!sslDialogShown) {
            BrowserTab browserTab = webView.getTab();
            // Without a tab, or without an activity below, no dialog can be built and nothing is
            // shown.
            if (browserTab != null) {
                Activity activity = browserTab.getActivity();
                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.browser_ssl_title);
                    builder.setMessage(R.string.browser_ssl_msg);
                    // Both listeners get the same handler, so whichever button is pressed decides
                    // this one request.
                    builder.setPositiveButton(R.string.browser_ssl_continue, new SslProceedListener(this, handler));
                    builder.setNegativeButton(R.string.browser_btn_cancel, new SslCancelListener(this, handler));
                    builder.create();
                    builder.show();
                    sslDialogShown = true;
                }
            }
        }
    }

    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

        WkBrowserWebView wv = ((WkBrowserWebView) view);
        wv.dispatchEvent(new WebEvent(wv, 0, url));
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        WkBrowserWebView wv = ((WkBrowserWebView) view);
        WebSettings settings = wv.getSettings();
        // JavaScript is switched back on at every page start if it was off; a failure is only
        // logged and the load goes on.
        if (!settings.getJavaScriptEnabled()) {
        	try {
	            settings.setJavaScriptEnabled(true);
        	} catch (Exception e) {
               Logger.error(e);
        	}
        }

        // An empty URL skips the URL update and the BrowserManager refresh, but the event below is
        // still dispatched.
        if (!TextUtils.isEmpty(url)) {
            wv.updateUrl(url);
            // The parsed URL reaches the manager before notifyChanged, so whatever notifyChanged
            // triggers runs after the new state is in place.
            BrowserManager.getInstance().update(BrowserUtils.parseUrl(view.getContext(), url));
            BrowserManager.getInstance().notifyChanged();
        }
        wv.dispatchEvent(new WebEvent(wv, 4, url));
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        WkBrowserWebView wv = ((WkBrowserWebView) view);
        if (!TextUtils.isEmpty(url)) {
            wv.updateUrl(url);
        }
        wv.dispatchEvent(new WebEvent(wv, 5, url));
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns false, so the WebView loads the URL itself, when the wrapped view has no tab;
        // the tab is taken from the wrapped view, not from the view passed in.
        return webView.getTab() != null && webView.getTab().shouldOverrideUrlLoading(view, url);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Error details go out as one string map; errorCode becomes its decimal text, for example
        // -2 becomes "-2".
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("failingUrl", failingUrl);
        extra.put("errorCode", String.valueOf(errorCode));
        extra.put("description", description);

        WkBrowserWebView wv = ((WkBrowserWebView) view);
        wv.dispatchEvent(new WebEvent(wv, 9, extra));
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        WkBrowserWebView wv = ((WkBrowserWebView) view);
        // This event carries no payload, only the view and its code.
        wv.dispatchEvent(new WebEvent(wv, 11));
    }
}
