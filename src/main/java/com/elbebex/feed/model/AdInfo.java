/*
 * Holds one advertisement parsed from the feed: its id, texts, action type, style, download URL,
 * package name, download state and raw app JSON. getAppInfo turns that raw JSON into an AppInfo
 * when asked and reuses one cached instance across calls.
 */
package com.elbebex.feed.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bluefay.log.Logger;

import java.util.List;

import org.json.JSONObject;

/**
 * Advertisements.
 */
public final class AdInfo {
    /**
     * Defaults to the empty string, so getId returns non-null until setId is given null.
     */
    private String id = "";
    private String title;
    private int type;
    private int style;
    private String desc;
    private String source;
    /**
     * Raw JSON text of the app block as received. It is kept as a string and parsed by getAppInfo.
     */
    private String appJson;
    private AppInfo appInfo;
    private String dlUrl;
    private String packageName;
    private long timestamp;
    private int status = 1;
    private long downloadId;

    private Uri uri;

    SparseArray<List<TrackingLink>> trackingLinks = new SparseArray<List<TrackingLink>>();

    public final String getId() {
        return id;
    }

    public final void setId(String value) {
        this.id = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final int getStyle() {
        return style;
    }

    public final void setStyle(int value) {
        this.style = value;
    }

    public final String getDesc() {
        return desc;
    }

    public final void setDesc(String value) {
        this.desc = value;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource(String value) {
        this.source = value;
    }

    public final String getAppJson() {
        return appJson;
    }

    public final void setAppJson(String value) {
        this.appJson = value;
    }

    public final String getDlUrl() {
        return dlUrl;
    }

    public final void setDlUrl(String value) {
        this.dlUrl = value;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String value) {
        this.packageName = value;
    }

    /**
     * Creates the AppInfo lazily. Whenever appJson is non-empty, it re-parses the JSON on every
     * call and overwrites the cached object's fields, so callers that hold an earlier result see
     * the new values. Keys missing from the JSON become empty strings through optString; for
     * example, {"name":"x"} gives name "x" and pkg "".
     */
    public final AppInfo getAppInfo() {
        if (appInfo == null) {
            appInfo = new AppInfo();
        }

        if (!TextUtils.isEmpty(appJson)) {
            try {
                JSONObject jsonObject = new JSONObject(appJson);
                appInfo.setName(jsonObject.optString("name"));
                appInfo.setPkg(jsonObject.optString("pkg"));
                appInfo.setIcon(jsonObject.optString("icon"));
                appInfo.setSize(jsonObject.optString("size"));
                appInfo.setVersion(jsonObject.optString("v"));
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return appInfo;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int value) {
        this.status = value;
    }

    public final long getDownloadId() {
        return downloadId;
    }

    public final void setDownloadId(long value) {
        this.downloadId = value;
    }

    public final Uri getUri() {
        return uri;
    }

    public final void setUri(Uri value) {
        this.uri = value;
    }
}
