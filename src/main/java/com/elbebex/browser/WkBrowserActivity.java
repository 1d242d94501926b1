package com.elbebex.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elbebex.advertise.wifimob.WiFiBanner;
import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.core.a.a.a_2;
import com.elbebex.core.a.b;
import com.elbebex.core.a.c;
import com.elbebex.webox.event.WebEvent;
import com.elbebex.webox.log.WebLogger;

import java.util.Map;

/**
 * The in-app browser (intent wifi.intent.action.BROWSER): shows the intent's URL, with the page's URL as title,
 * and an ad banner under the page; the banner's show, click and close go to analytics with their stat ids.
 */
public class WkBrowserActivity extends Activity implements BrowserTab, c.b {
    private final WebLogger logger = new WebLogger(getClass());
    private WkBrowserWebView webView;
    private WiFiBanner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WkBrowserWebView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        RelativeLayout adContainer = new RelativeLayout(this);
        layout.addView(adContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        banner = new WiFiBanner(this, a_2.wifimob);
        banner.onCreate(adContainer, b.banner_browser, this);
        Uri uri = getIntent().getData();
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.onResume();
    }

    @Override
    protected void onPause() {
        banner.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        banner.onDestroy();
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
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            logger.debug("no app for " + url);
        }
        return true;
    }

    @Override
    public void onWebEvent(WebEvent event) {
        logger.debug("event " + event.getType() + " " + event.getData());
        if (event.getType() == 4 || event.getType() == 5) {
            setTitle(webView.getUrl());
        } else if (event.getType() == 9) {
            Toast.makeText(this, ((Map<?, ?>) event.getData()).get("description").toString(), Toast.LENGTH_LONG).show();
        }
    }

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
