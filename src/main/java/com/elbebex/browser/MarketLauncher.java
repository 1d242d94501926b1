package com.elbebex.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.bluefay.log.Logger;

final class MarketLauncher implements Runnable
{
	final String packageName;
	final WebView webView;

    MarketLauncher(String name, WebView webView)
    {
    	this.packageName = name;
        this.webView = webView;
    }

    public final void run()
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(new StringBuilder("market://details?id=").append(packageName).toString()));
        try
        {
            webView.getContext().startActivity(intent);
            return;
        }
        catch (ActivityNotFoundException activitynotfoundexception)
        {
            Logger.info("no market installed");
        }
    }
}
