package com.elbebex.feed.model;

import android.graphics.Bitmap;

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

    public void setText(String text) {
        this.text = text;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
