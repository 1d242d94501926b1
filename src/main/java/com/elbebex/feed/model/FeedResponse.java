/*
 * Carries one feed server reply body together with the service code, channel, page index and
 * parameters of the request that produced it.
 */
package com.elbebex.feed.model;

import java.util.HashMap;

/**
 * A feed server reply with the request it answers.
 */
public final class FeedResponse {
    private String serviceCode;
    private int channelId;
    private int pageIndex;
    /**
     * FeedManager compares this map by identity with the request in flight and drops replies that
     * don't match, so it must be the very object that was sent, not a copy.
     */
    private HashMap params;
    private String response;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public HashMap getParams() {
        return params;
    }

    public void setParams(HashMap params) {
        this.params = params;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
