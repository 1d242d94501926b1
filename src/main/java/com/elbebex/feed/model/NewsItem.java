/*
 * Holds one feed entry as parsed from JSON: display fields, raw tracking JSON strings from the dc
 * and subDc blocks, video details, an AdInfo for ads, and client-side flags for exposure, read
 * state and page position. Tags and tracking links are kept as JSON text and parsed lazily on
 * first request; tags are cached in a list and links in a SparseArray keyed by event type. The
 * page number and position from setWkpNo and setWkpIndex are appended to tracking URLs that ask
 * for them, so both must be set before the first getTrackingLinks call for a type.
 */
package com.elbebex.feed.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bluefay.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News item.
 */
public final class NewsItem {
    private int type;
    private int template;
    /**
     * Defaults to the empty string, like AdInfo's id.
     */
    private String id = "";

    // tagsJson内容示例： [{"id":0,"text":"标签1"},{"id":1,"text":"标签2"}]
    private String title;
    private int weight;
    private int titleColor; // 标题颜色
    private String imgs; // 图集
    private String tagsJson; // 标签
    /**
     * Filled from tagsJson on the first getTags call and reused afterwards. It is never reset, so
     * a later setTagsJson has no effect once getTags has run.
     */
    private List<TagInfo> tags;
    private String read;        // 浏览量
    private String comment;    // 评论数
    private String pubTime;
    /**
     * Starts as the empty string rather than null. The parser overwrites it with the text of
     * CountFormatter.parseTime's result.
     */
    private String feedTime = "";
    private int feedType;
    private String url;
    private String newsType;
    private String closeUrl;
    /**
     * Equals id unless the parser found a non-empty itemId on an ad.
     */
    private String itemId;

    //--------------------------
    // 统计DC数据
    private String dcShow;      // 曝光
    private String dcInview;    // 曝光，在可视区内
    private String dcClick;     // 点击
    private String videoStart;  // 视频广告，播放事件
    private String videoEnd;    // 视频广告，播放结束

    // 广告行为追踪 PS 数据
    private String subShow;         // 曝光
    private String subInview;       // 曝光，在可视区内
    private String subClick;        // 点击
    private String subDownloading;  // 正在下载
    private String subDownloaded;   // 下载完成
    private String subInstalled;    // 安装完成

    //视频start
    private int duration;
    private String srcUrl;
    private String videoType;
    //视频end

    // Only for ad news
    private AdInfo adInfo;

    /**
     * Set by markExposed and never cleared in this class.
     */
    private boolean exposed;
    /**
     * Cache of parsed tracking links per event type 1..11, filled by getTrackingLinks.
     */
    private SparseArray<List<TrackingLink>> linkCache = new SparseArray<List<TrackingLink>>();

    /**
     * Page number and position within the page. They are appended as wkpNo and wkpIndex to
     * tracking URLs whose JSON sets pos to true.
     */
    private int wkpNo;
    private int wkpIndex;
    private boolean repeat;
    /**
     * Set once the item is opened; the title then shows in the read colour.
     */
    private boolean isRead;
    private int layoutType;
    /**
     * The row id of the cached copy (FeedDao).
     */
    private int rowId;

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

    public final int getTemplate() {
        return template;
    }

    public final void setTemplate(int value) {
        this.template = value;
    }

    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int value) {
        this.weight = value;
    }

    public final int getTitleColor() {
        return titleColor;
    }

    public final void setTitleColor(int value) {
        this.titleColor = value;
    }

    public final String getImgs() {
        return imgs;
    }

    public final void setImgs(String value) {
        this.imgs = value;
    }

    public final String getTagsJson() {
        return tagsJson;
    }

    public final void setTagsJson(String value) {
        this.tagsJson = value;
    }

    public final String getReadCount() {
        return read;
    }

    public final void setReadCount(String value) {
        this.read = value;
    }

    public final String getComment() {
        return comment;
    }

    /**
     * The comment count as a number; 0 when it is not one.
     */
    public final int getCommentCount() {
        // Integer.parseInt throws NumberFormatException for null as well as for text such as
        // "1.2k", so both give 0.
        try {
            return Integer.parseInt(comment);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final boolean isRead() {
        return isRead;
    }

    public final void markRead() {
        this.isRead = true;
    }

    public final void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public final void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public final void setComment(String value) {
        this.comment = value;
    }

    public final String getPubTime() {
        return pubTime;
    }

    public final void setPubTime(String value) {
        this.pubTime = value;
    }

    public final String getFeedTime() {
        return feedTime;
    }

    public final void setFeedTime(String value) {
        this.feedTime = value;
    }

    public final int getFeedType() {
        return feedType;
    }

    public final void setFeedType(int value) {
        this.feedType = value;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String value) {
        this.url = value;
    }

    public final String getNewsType() {
        return newsType;
    }

    public final void setNewsType(String value) {
        this.newsType = value;
    }

    public final String getCloseUrl() {
        return closeUrl;
    }

    public final void setCloseUrl(String value) {
        this.closeUrl = value;
    }

    public final String getItemId() {
        return itemId;
    }

    public final void setItemId(String value) {
        this.itemId = value;
    }

    public final String getDcShow() {
        return dcShow;
    }

    public final void setDcShow(String value) {
        this.dcShow = value;
    }

    public final String getSubShow() {
        return subShow;
    }

    public final void setSubShow(String value) {
        this.subShow = value;
    }

    public final String getDcInview() {
        return dcInview;
    }

    public final void setDcInview(String dcInview) {
        this.dcInview = dcInview;
    }

    public final String getSubInview() {
        return subInview;
    }

    public final void setSubInview(String subInview) {
        this.subInview = subInview;
    }

    public final String getDcClick() {
        return dcClick;
    }

    public final void setDcClick(String dcClick) {
        this.dcClick = dcClick;
    }

    public final String getSubClick() {
        return subClick;
    }

    public final void setSubClick(String subClick) {
        this.subClick = subClick;
    }

    public final String getSubDownloading() {
        return subDownloading;
    }

    public final void setSubDownloading(String value) {
        this.subDownloading = value;
    }

    public final String getSubDownloaded() {
        return subDownloaded;
    }

    public final void setSubDownloaded(String value) {
        this.subDownloaded = value;
    }

    public final String getSubInstalled() {
        return subInstalled;
    }

    public final void setSubInstalled(String value) {
        this.subInstalled = value;
    }


    public final String getVideoStart() {
        return videoStart;
    }

    public final void setVideoStart(String videoStart) {
        this.videoStart = videoStart;
    }

    public final String getVideoEnd() {
        return videoEnd;
    }

    public final void setVideoEnd(String videoEnd) {
        this.videoEnd = videoEnd;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final String getSrcUrl() {
        return srcUrl;
    }

    public final void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public final String getVideoType() {
        return videoType;
    }

    public final void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public final AdInfo getAdInfo() {
        return adInfo;
    }

    public final void setAdInfo(AdInfo value) {
        this.adInfo = value;
    }

    /**
     * Parses tagsJson once and caches the list, even when it is empty. For example,
     * [{"id":0,"text":"a"},5] yields one tag, because entries that are not objects are skipped.
     * Missing text becomes "" and a missing id becomes 0.
     */
    public final List<TagInfo> getTags() {
        if (tags != null) {
            return tags;
        }
        tags = new ArrayList<TagInfo>();
        if (!TextUtils.isEmpty(tagsJson)) {
            try {
                JSONArray jsonArray = new JSONArray(tagsJson);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jo = jsonArray.optJSONObject(i);
                    if (jo != null) {
                        TagInfo tag = new TagInfo();
                        tag.setText(jo.optString("text", ""));
                        tag.setId(jo.optInt("id", 0));
                        this.tags.add(tag);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return this.tags;
    }

    public final boolean isExposed() {
        return exposed;
    }

    public final void markExposed() {
        this.exposed = true;
    }

    /**
     * Returns the wkpNo field; getPos likewise returns wkpIndex.
     */
    public final int getPageNo() {
        return wkpNo;
    }

    public final void setWkpNo(int wkpNo) {
        this.wkpNo = wkpNo;
    }

    public final int getPos() {
        return wkpIndex;
    }

    public final void setWkpIndex(int wkpIndex) {
        this.wkpIndex = wkpIndex;
    }

    public final boolean isRepeat() {
        return repeat;
    }

    public final void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Maps an event type to one raw tracking string: 1 dcShow, 2 subShow, 3 dcInview, 4 subInview,
     * 5 dcClick, 6 subClick, 7 subDownloaded, 8 subInstalled, 9 subDownloading, 10 videoStart, 11
     * videoEnd. Returns null when the type is unknown or its string is null or empty. Otherwise it
     * returns the cached list for that type, parsing and storing it on first use. Because links
     * are cached per type, later changes to the string or to wkpNo and wkpIndex do not reach a
     * type that is already parsed.
     */
    public final List<TrackingLink> getTrackingLinks(int type) {
        List<TrackingLink> links = null;
        String json = "";
        switch (type) {
            case 1:
                json = dcShow;
                break;
            case 2:
                json = subShow;
                break;
            case 3:
                json = dcInview;
                break;
            case 4:
                json = subInview;
                break;
            case 5:
                json = dcClick;
                break;
            case 6:
                json = subClick;
                break;
            case 7:
                json = subDownloaded;
                break;
            case 8:
                json = subInstalled;
                break;
            case 9:
                json = subDownloading;
                break;
            case 10:
                json = videoStart;
                break;
            case 11:
                json = videoEnd;
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(json)) {
            // The cache is checked only after the emptiness test, so an empty string never creates
            // an entry. A type whose JSON yields no links caches an empty list, which later calls
            // return as-is.
            links = linkCache.get(type);
            if (links == null) {
                links = parseLinks(json);
                linkCache.put(type, links);
            }
        }

        return links;
    }

    /**
     * Builds a TrackingLink for each object in the JSON array and skips other entries. first and
     * other are copied as text. When pos is true and url is non-empty, the page number and
     * position are appended as query parameters.
     */
    private List<TrackingLink> parseLinks(String json) {
        List<TrackingLink> links = new ArrayList<TrackingLink>();

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArr = new JSONArray(json);
                int length = jsonArr.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObj = jsonArr.optJSONObject(i);
                    if (jsonObj != null) {
                        TrackingLink link = new TrackingLink();
                        link.setFirst(jsonObj.optString("first", ""));
                        link.setOther(jsonObj.optString("other", ""));
                        String urlStr = jsonObj.optString("url", "");
                        boolean pos = jsonObj.optBoolean("pos", false);
                        if (!TextUtils.isEmpty(urlStr) && pos) {
                            // With wkpNo 2 and wkpIndex 5, "/t?a=1" becomes
                            // "/t?a=1&wkpNo=2&wkpIndex=5", while "/t" becomes
                            // "/t?wkpNo=2&wkpIndex=5".
                            if (urlStr.contains("?")) {
                                urlStr += "&wkpNo=" + wkpNo + "&wkpIndex=" + wkpIndex;
                            } else {
                                urlStr += "?wkpNo=" + wkpNo + "&wkpIndex=" + wkpIndex;
                            }
                        }
                        link.setUrl(urlStr);
                        links.add(link);
                    }
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
        }

        return links;
    }
}
