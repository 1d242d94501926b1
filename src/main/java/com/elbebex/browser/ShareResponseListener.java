/*
 * Handles a WeChat share result: it removes the listener from WXEntryActivity and, only when the
 * response code is 0, logs a "share1" analytics event that carries the share type.
 */
package com.elbebex.browser;

import com.elbebex.analytics.AnalyticsAgent;
import com.snda.wifilocating.wxapi.OnWeChatResponse;
import com.snda.wifilocating.wxapi.WXEntryActivity;

final class ShareResponseListener implements OnWeChatResponse
{
    final int shareType;

    ShareResponseListener(int type)
    {
        this.shareType = type;
    }

    public final void onResp(int code)
    {
		// Cleared before the code is checked, so a failed response also unregisters it.
		WXEntryActivity.setListener(null);
        if (code == 0)
            AnalyticsAgent.getInstance().onEvent("share1", String.valueOf(shareType));
    }
}
