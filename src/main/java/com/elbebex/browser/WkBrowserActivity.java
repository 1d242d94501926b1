/*
 * Builds the browser screen in code: a vertical column with the web view taking the spare height
 * and an ad container below it. It loads the intent's data URI and, when a news id is present,
 * adds the comment list, toolbar and overlay layer and hands them to a CommentManager. The web
 * view reports back through the BrowserTab methods, the comment panels through handleAction, and
 * the banner through the four stat callbacks. The banner's lifecycle calls follow the activity's
 * own.
 */
package com.elbebex.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elbebex.advertise.wifimob.WiFiBanner;
import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.browser.comment.controller.CommentManager;
import com.elbebex.browser.comment.ui.WkCommentToolBar;
import com.elbebex.browser.ui.WkBrowserFloatView;
import com.elbebex.browser.ui.WkDetailBottomLayout;
import com.elbebex.browser.ui.WkDetailContentLayout;
import com.elbebex.core.a.a.a_2;
import com.elbebex.core.a.b;
import com.elbebex.core.a.c;
import com.elbebex.webox.event.WebEvent;
import com.elbebex.webox.log.WebLogger;
import com.snda.wifilocating.wxapi.WXEntryActivity;

import java.util.Map;

/**
 * The in-app browser (intent wifi.intent.action.BROWSER): shows the intent's URL, with the page's URL as title,
 * and an ad banner under the page; the banner's show, click and close go to analytics with their stat ids.
 * A news item (String extra "newsId") gets its comments under the page, their toolbar and share.
 */
public class WkBrowserActivity extends Activity implements BrowserTab, c.b, BrowserHost {
    private final WebLogger logger = new WebLogger(getClass());
    private WkBrowserWebView webView;
    private WiFiBanner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web view takes this activity as its BrowserTab, so link decisions and page events
        // come back to the methods below.
        webView = new WkBrowserWebView(this);
        WkDetailContentLayout layout = new WkDetailContentLayout(this);
        // Height 0 with weight 1 lets the page take whatever height the ad container and, for
        // news, the toolbar leave. The comment list gets the same weight, so the two split that
        // space evenly.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        RelativeLayout adContainer = new RelativeLayout(this);
        layout.addView(adContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        banner = new WiFiBanner(this, a_2.wifimob);
        // The banner gets the container to show in and this activity as the listener for its stat
        // callbacks.
        banner.onCreate(adContainer, b.banner_browser, this);
        Uri uri = getIntent().getData();
        // Without a data URI nothing is loaded and the view stays blank.
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
        String newsId = getIntent().getStringExtra("newsId");
        if (newsId != null) {
            showComments(layout, newsId);
        }
    }

    /** The news item's comments and their toolbar under the page, and the layer their panels show in. */
    private void showComments(WkDetailContentLayout layout, String newsId) {
        WkDetailBottomLayout bottomLayout = new WkDetailBottomLayout(this);
        layout.addView(bottomLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        WkCommentToolBar toolBar = new WkCommentToolBar(this);
        // The toolbar is 48 dp converted to pixels: at density 3 it is 144 px tall.
        layout.addView(toolBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        WkBrowserFloatView floatView = new WkBrowserFloatView(this);
        // addContentView places the float layer over the whole content view, outside the column,
        // so its panels cover the page and the comments alike.
        addContentView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CommentManager comments = new CommentManager();
        comments.setBottomLayout(bottomLayout);
        comments.setToolBar(toolBar);
        comments.setContentLayout(layout);
        comments.setFloatView(floatView);
        comments.setBrowserHost(this);
        comments.loadNews(newsId);
    }

    /** The comments' share (type 0 friend, 1 timeline): the page goes to the share SDK, its answer to ShareResponseListener. */
    @Override
    public boolean handleAction(String action, int type) {
        // The listener is registered before the share screen starts. The action string is not
        // read, only type reaches the listener, and true is always returned.
        WXEntryActivity.setListener(new ShareResponseListener(type));
        startActivity(new Intent(this, WXEntryActivity.class).putExtra(Intent.EXTRA_TEXT, webView.getUrl()));
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.onResume();
    }

    @Override
    protected void onPause() {
        // The banner pauses before the activity does and resumes after it, mirroring each other.
        banner.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        banner.onDestroy();
        // The banner is released and the web view destroyed before super.onDestroy runs.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** Web pages load in the view; other schemes (market:, tel:, ...) go to the app that handles them. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // isNetworkUrl is true for http and https, so returning false lets the view load those
        // pages itself.
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            logger.debug("no app for " + url);
        }
        // True is returned even when no app took the link, so the view never tries to load a
        // scheme it cannot show. For example, a tel: link goes to the app that handles it, or is
        // only logged.
        return true;
    }

    @Override
    public void onWebEvent(WebEvent event) {
        logger.debug("event " + event.getType() + " " + event.getData());
        // Event types 4 and 5 copy the view's current URL into the title. Type 9 carries a map
        // whose "description" entry is shown as a long toast.
        if (event.getType() == 4 || event.getType() == 5) {
            setTitle(webView.getUrl());
        } else if (event.getType() == 9) {
            Toast.makeText(this, ((Map<?, ?>) event.getData()).get("description").toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * All four banner callbacks pass the stat id to analytics unchanged, whatever the outcome.
     */
    @Override
    public void onShown(String statId) {
        AnalyticsAgent.getInstance().onEvent(statId);
    }

    @Override
    public void onFailed(String statId) {
        AnalyticsAgent.getInstance().onEvent(statId);
    }

    @Override
    public void onClose(String statId) {
        AnalyticsAgent.getInstance().onEvent(statId);
    }

    @Override
    public void onClick(String statId) {
        AnalyticsAgent.getInstance().onEvent(statId);
    }
}
