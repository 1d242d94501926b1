/*
 * Holds the feed state: the header fields total, page and custom info; the flat news list that
 * FeedAdapter shows; the channel list; and parsed pages keyed by page index. It also keeps two
 * lookups of news items, one by id and one by timestamp. These are filled only through putNews and
 * putNewsByTimestamp, and setNewsList does not update them.
 */
package com.elbebex.feed.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Data from server.
 */
public final class FeedData {
  private Header header = new Header();
  private List<NewsItem> newsList = new ArrayList<>();
  private List<String> deletedIds = new ArrayList<>();
  private List<ChannelInfo> channelList = new ArrayList<>();
  /**
   * A SparseArray keyed by page index. Calling putFeedPage on an index that is already present
   * replaces the earlier page.
   */
  private SparseArray<FeedPage> pages = new SparseArray<>();

  /**
   * putNews keys by getId, so two items with the same id keep only the later one, and all items
   * with the empty default id share one entry.
   */
  private HashMap<String, NewsItem> newsById = new HashMap<>();
  private HashMap<Long, NewsItem> newsByTimestamp = new HashMap<>();

  final class Header {
    private int total;
    private int page;
    private JSONObject customInfo;
  }

  public final int getTotal() {
    return header.total;
  }

  public final void setTotal(int value) {
    this.header.total = value;
  }

  public final int getPage() {
    return header.page;
  }

  public final void setPage(int value) {
    this.header.page = value;
  }

  public final JSONObject getCustomInfo() {
    return header.customInfo;
  }

  public final void setCustomInfo(JSONObject obj) {
    header.customInfo = obj;
  }

  public final List<NewsItem> getNewsList() {
    return newsList;
  }

  public final void setNewsList(List<NewsItem> value) {
    this.newsList = value;
  }

  public final List<ChannelInfo> getChannelList() {
    return channelList;
  }

  public final void setChannelList(List<ChannelInfo> value) {
    this.channelList = value;
  }

  public final FeedPage getFeedPage(int index) {
    return pages.get(index);
  }

  public final void putFeedPage(int index, FeedPage page) {
    pages.put(index, page);
  }

  public final void removeFeedPage(int index) {
    pages.remove(index);
  }

  public final void putNews(NewsItem news) {
    newsById.put(news.getId(), news);
  }

  public final NewsItem getNewsById(String id) {
    return newsById.get(id);
  }

  public final void putNewsByTimestamp(long timestamp, NewsItem news) {
    newsByTimestamp.put(timestamp, news);
  }

  public final NewsItem getNewsByTimestamp(long timestamp) {
    return newsByTimestamp.get(timestamp);
  }

  public final NewsItem removeNewsByTimestamp(long timestamp) {
    return newsByTimestamp.remove(timestamp);
  }

  public final void clearPages() {
    pages.clear();
  }
}
