package com.elbebex.feed.model;

/**
 * One tag of a news item, as TagView draws it. -1 means not given (no background, no border, natural
 * size); the text is grey, 10sp.
 */
public final class TagInfo {
    private String text;
    private int id;
    private int textColor = 0xff999999;
    private float textSize = 10;
    private int backgroundColor = -1;
    private int borderColor = -1;
    private int width = -1;
    private int height = -1;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
