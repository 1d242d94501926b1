/*
 * Holds one parsed tracking entry: its URL, which may already carry the wkpNo and wkpIndex
 * parameters appended by NewsItem, and the first and other strings copied from the same JSON
 * object.
 */
package com.elbebex.feed.model;

public final class TrackingLink {
    private String url;
    private String first;
    private String other;

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String value) {
        this.url = value;
    }

    public final String getFirst() {
        return first;
    }

    public final void setFirst(String value) {
        this.first = value;
    }

    public final String getOther() {
        return other;
    }

    public final void setOther(String value) {
        this.other = value;
    }
}
