package com.elbebex.feed.model;

/**
 * A news channel: its tab title, the page it opens and its id.
 */
public final class ChannelInfo {
    private String title;
    private String url;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
