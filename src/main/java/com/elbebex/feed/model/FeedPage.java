/*
 * Result of parsing one response page: the news items, backup ad items, ids to delete and an
 * optional custom info object. The three lists start empty rather than null, and FeedParser
 * replaces each one only when the matching JSON array is present. index stays 0 until setIndex is
 * called.
 */
package com.elbebex.feed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class FeedPage {
    private int index;
    private List<NewsItem> newsList = new ArrayList<>();
    private List<NewsItem> adBackup = new ArrayList<>();
    private List<String> delIds = new ArrayList<>();
    private JSONObject customInfo;

    public final List<NewsItem> getNewsList() {
        return newsList;
    }

    public final void setNewsList(List<NewsItem> newsList) {
        this.newsList = newsList;
    }

    public final List<String> getDelIds() {
        return delIds;
    }

    public final void setDelIds(List<String> delIds) {
        this.delIds = delIds;
    }

    public final JSONObject getCustomInfo() {
        return customInfo;
    }

    public final void setCustomInfo(JSONObject customInfo) {
        this.customInfo = customInfo;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final List<NewsItem> getAdBackup() {
        return adBackup;
    }

    public final void setAdBackup(List<NewsItem> list) {
        this.adBackup = list;
    }
}
