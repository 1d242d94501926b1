/*
 * Holds the portal check reply as parsed strings. A setter takes each reply field, but only status
 * and the three next-step values can be read back, under redirect names.
 */
package com.zennora.connect.plugin.modou.model;

/**
 * The portal server's check answer: where to send the phone next (NEXT_URL?NEXT_ARGS) and how (NEXT_FLAGS).
 */
public class CheckResponse {
    private String status;
    private String checkType;
    private String time;
    private String note;
    private String url;
    private String appUrl;
    /**
     * Of the next-step fields, only flags, URL and args have getters; protocol and method are
     * stored but not exposed.
     */
    private String nextFlags;
    private String nextProtocol;
    private String nextMethod;
    private String nextUrl;
    private String nextArgs;
    private String gwId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    /** "1": open the redirect in the browser, "2": request it silently. */
    public String getRedirectMode() {
        // Returns the raw flag text with no check, so values other than "1" and "2", or null, pass
        // through to the caller.
        return nextFlags;
    }

    public void setNextFlags(String nextFlags) {
        this.nextFlags = nextFlags;
    }

    public void setNextProtocol(String nextProtocol) {
        this.nextProtocol = nextProtocol;
    }

    public void setNextMethod(String nextMethod) {
        this.nextMethod = nextMethod;
    }

    /**
     * Null until setNextUrl runs; nothing in this class joins it with the args.
     */
    public String getRedirectUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public String getRedirectArgs() {
        return nextArgs;
    }

    public void setNextArgs(String nextArgs) {
        this.nextArgs = nextArgs;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }
}
