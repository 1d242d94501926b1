/*
 * Opens an app-store details page for one package, borrowing the WebView's Context to start the
 * activity; as a Runnable it can be posted to run later.
 */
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

    MarketLauncher(String packageName, WebView webView)
    {
    	this.packageName = packageName;
        this.webView = webView;
    }

    public final void run()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        try
        {
            // If no installed app handles market: URIs this throws, and the failure is only
            // logged.
            webView.getContext().startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Logger.info("no market installed");
        }
    }
}
