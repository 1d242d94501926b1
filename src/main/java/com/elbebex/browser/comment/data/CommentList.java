/*
 * Carries one page of comments: the page index and total count reported by the server, the news id
 * and the kept items.
 */
package com.elbebex.browser.comment.data;

import java.util.ArrayList;
import java.util.List;

public final class CommentList {
    // 当前下标
    private int index;
    // 评论总数
    private int total;
    // 评论列表
    private List<CommentItem> comments = new ArrayList<>();
    // 新闻ID
    private String newsId;

    public final int getPageIndex() {
        return index;
    }

    public final void setPageIndex(int index) {
        this.index = index;
    }

    public final int getTotalCount() {
        return total;
    }

    public final void setTotalCount(int total) {
        this.total = total;
    }

    public final String getNewsId() {
        return newsId;
    }

    public final void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    /**
     * Returns the live list, not a copy, and CommentParser adds items through it.
     */
    public final List<CommentItem> getItems() {
        return comments;
    }
}
