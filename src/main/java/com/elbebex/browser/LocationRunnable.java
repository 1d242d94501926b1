/*
 * Calls the page's stored location callback with latitude and longitude, for example
 * "cb(31.2,121.5);" when mLocCb is "cb", unless mLocWebView has been destroyed.
 */
package com.elbebex.browser;

import com.elbebex.core.location.LocationInfo;

final class LocationRunnable implements Runnable
{
    final LocationCallback callback;
    final LocationInfo location;

    LocationRunnable(LocationCallback callback, LocationInfo location)
    {
        this.callback = callback;
        this.location = location;
    }

    public final void run()
    {
        // The cast expects mLocWebView to be a WkBrowserWebView; mLocCb is read when this runs,
        // not when the fix arrived.
        if (!((WkBrowserWebView)WkBrowserJsInterface.mLocWebView).isDestroyed())
            WkBrowserJsInterface.loadJs(WkBrowserJsInterface.mLocWebView,
                WkBrowserJsInterface.mLocCb + "(" + location.getLatitude() + "," + location.getLongitude() + ");");
    }
}
