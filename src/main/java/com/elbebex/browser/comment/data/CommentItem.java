/*
 * Holds one comment as parsed from the server reply and shown by WkCommentItemView. Fields are
 * plain values with getters and setters, and the liked flag can only be switched on.
 */
package com.elbebex.browser.comment.data;

/**
 * 单条评论数据
 */
public final class CommentItem {
    // 评论ID
    private String commentId;
    // 内容
    private String content;
    // 展示用名称
    private String nickname;
    // 创建时间
    private long createTime;
    // 点赞数
    private int upCount;
    // 踩数
    private int downCount;
    // 是否已点赞
    private boolean liked;
    // 用户ID
    private String userId;
    // 设备ID
    private String deviceId;
    private String userAvatar;

    public final String getCommentId() {
        return commentId;
    }

    public final void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * An empty nickname makes WkCommentItemView show a default name plus the last six characters
     * of the device id.
     */
    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final long getCreateTime() {
        return createTime;
    }

    /**
     * WkCommentItemView reads this as epoch milliseconds against the current time and shows 刚刚 for
     * a value of 0 or less.
     */
    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final int getUpCount() {
        return upCount;
    }

    public final void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public final void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public final boolean isLiked() {
        return liked;
    }

    /**
     * Nothing clears the flag, so an item once marked stays liked.
     */
    public final void markLiked() {
        liked = true;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
