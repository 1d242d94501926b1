/*
 * Receives location fixes and, when a JavaScript callback name is stored in
 * WkBrowserJsInterface.mLocCb, posts a LocationRunnable to mMainHandler to pass the coordinates to
 * the page.
 */
package com.elbebex.browser;

import android.text.TextUtils;

import com.bluefay.log.Logger;
import com.elbebex.core.location.LocationInfo;
import com.elbebex.core.location.LocationListener;

final class LocationCallback implements LocationListener
{
    final WkBrowserJsInterface jsInterface;

    LocationCallback(WkBrowserJsInterface jsInterface)
    {
        this.jsInterface = jsInterface;
    }

    public final void onLocation(LocationInfo location)
    {
        // A null fix or an empty or null callback name means nothing is posted.
        if (!TextUtils.isEmpty(WkBrowserJsInterface.mLocCb) && location != null)
        {
            Logger.info("LocationCallBack get location:" + location.getLatitude() + ", " + location.getLongitude());
            // Posting moves delivery onto mMainHandler's thread, where LocationRunnable touches
            // the WebView.
            WkBrowserJsInterface.mMainHandler.post(new LocationRunnable(this, location));
        }
    }
}
