/*
 * The bridge methods run on the WebView's JavaScript thread, so view work is posted to
 * mMainHandler. A location request stores its callback name and view in static fields shared by
 * every instance; a later request replaces an earlier one's.
 */
package com.elbebex.browser;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elbebex.core.location.LocationInfo;
import com.elbebex.core.location.LocationService;

/**
 * The page's "wkbrowser" object: location, app market and image chooser.
 */
public class WkBrowserJsInterface
{
    static String mLocCb;
    static Handler mMainHandler;
    static WebView mLocWebView;
    private final WkBrowserWebView webView;

    WkBrowserJsInterface(WkBrowserWebView webView)
    {
        this.webView = webView;
        // The handler binds to the constructing thread's looper. loadJs needs an instance built
        // first, because mMainHandler is null until then.
        mMainHandler = new Handler();
    }

    static void loadJs(WebView webView, String js)
    {
        mMainHandler.post(new JsLoader(webView, js));
    }

    /** Asks for the location; the page's function named callback is called once it is known. */
    @JavascriptInterface
    public void requestLocation(String callback)
    {
        mLocCb = callback;
        mLocWebView = webView;
        LocationService.request(webView.getContext(), new LocationCallback(this));
    }

    /** "latitude,longitude", or "" when unknown. */
    @JavascriptInterface
    public String getLocation()
    {
        LocationInfo location = LocationService.getLocation(webView.getContext());
        // For example, "31.2,121.5" when a location is known.
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }

    @JavascriptInterface
    public void openMarket(String packageName)
    {
        // Posted so the launch happens on the handler's thread, not the bridge thread.
        mMainHandler.post(new MarketLauncher(packageName, webView));
    }

    @JavascriptInterface
    public void chooseImage(String title)
    {
        new ImageChooser(webView.getContext(), title).show();
    }
}
