/*
 * Handles the result of a preload request for one page of one channel. On code 1 the response
 * string is wrapped in a FeedResponse with the channel, page index and extras captured at
 * construction, and sent to the data handler as message 32. On any other code it sends message 7
 * to the UI handler, logs an analytics event and files a report through FeedManager.report.
 */
package com.elbebex.feed.core;

import android.os.Message;

import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.feed.model.FeedResponse;

import java.util.HashMap;

final class PreloadCallback implements com.bluefay.core.Callback {
    final FeedManager manager;
    final int channelId;
    final int pageIndex;
    final HashMap extras;

    PreloadCallback(FeedManager manager, int channelId, int pageIndex, HashMap extras) {
        this.manager = manager;
        this.channelId = channelId;
        this.pageIndex = pageIndex;
        this.extras = extras;
    }

    @Override
    public final void run(int code, String tips, Object data) {
        // Only code 1 counts as success. Every other code takes the failure path, so the data
        // handler never receives a failed response.
        if (code == 1) {
            com.bluefay.log.Logger.info("preloadNewsInner success");

            FeedResponse result = new FeedResponse();
            result.setServiceCode("cds001001");
            result.setChannelId(channelId);
            result.setPageIndex(pageIndex);
            result.setParams(extras);
            result.setResponse((String) data);

            Message msg = new Message();
            msg.what = 32;
            msg.obj = result;
            manager.dataHandler.sendMessage(msg);
        } else {
            com.bluefay.log.Logger.info("preloadNewsInner failed");
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = 3;
            msg.arg2 = -1;
            manager.uiHandler.sendMessage(msg);

            // report
            AnalyticsAgent.getInstance().onEvent("dftrf_f");

            // ReportInfo is an inner class of FeedManager, so it is created through the manager
            // instance.
            FeedManager.ReportInfo report = manager.new ReportInfo();
            report.action = "call0";
            report.serviceCode = "cds001001";
            report.source = "preload";
            report.channel = String.valueOf(channelId);
            report.errorCode = "-1";
            report.errorMessage = "network error";
            FeedManager.report(report);
        }
    }
}
