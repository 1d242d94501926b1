package com.elbebex.browser;

final class LocationRunnable implements Runnable
{
    final LocationCallback callback;

    LocationRunnable(LocationCallback callback)
    {
        this.callback = callback;
    }

    public final void run()
    {
        if (!((WkBrowserWebView)WkBrowserJsInterface.mLocWebView).isDestroyed())
            WkBrowserJsInterface.loadJs(WkBrowserJsInterface.mLocWebView, new StringBuilder()
                .append(WkBrowserJsInterface.mLocCb)
                .append("();")
                .toString());
    }
}
