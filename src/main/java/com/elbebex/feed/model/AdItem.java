package com.elbebex.feed.model;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * A popup the feed server sends: type 1 an HTML page, type 2 an image, with its size and content.
 */
public final class AdItem {
    private int type;
    private int width;
    private int height;
    private int widthPercent;
    private String htmlUrl;
    private String imageUrl;
    private String text;
    private Bitmap bitmap;

    /** From the first page's customInfo "popup": type 1 sizes are percent of the page, type 2 the image's pixels. */
    public AdItem(JSONObject json) {
        type = json.optInt("type");
        width = json.optInt("width");
        height = json.optInt("height");
        widthPercent = json.optInt("widthPercent");
        htmlUrl = json.optString("htmlUrl");
        imageUrl = json.optString("imageUrl");
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthPercent() {
        return widthPercent;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
