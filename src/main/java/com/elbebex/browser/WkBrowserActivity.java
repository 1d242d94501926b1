package com.elbebex.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import com.elbebex.webox.event.WebEvent;
import com.elbebex.webox.log.WebLogger;

import java.util.Map;

/**
 * The in-app browser (intent wifi.intent.action.BROWSER): shows the intent's URL, with the page's URL as title.
 */
public class WkBrowserActivity extends Activity implements BrowserTab {
    private final WebLogger logger = new WebLogger(getClass());
    private WkBrowserWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WkBrowserWebView(this);
        setContentView(webView);
        Uri uri = getIntent().getData();
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
    }

    @Override
    protected void onDestroy() {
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
}
