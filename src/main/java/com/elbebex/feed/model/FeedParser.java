/*
 * Turns one response JSON string into a FeedPage. parse checks the return code, then reads
 * customInfo, delIds, adBackup and result, building each news entry through parseItem; adBackup
 * and result use the same item parser. Any parse failure is logged and the partly filled page is
 * returned. Callers therefore always get a non-null FeedPage, which is empty when the input is
 * empty or the return code is not "0".
 */
package com.elbebex.feed.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bluefay.log.Logger;
import com.elbebex.feed.util.CountFormatter;
import com.elbebex.feed.util.UrlUtils;

/**
 * Used to parse news json to FeedPage.
 */
public final class FeedParser {
    public static FeedPage parse(String json) {
        FeedPage feedPage = new FeedPage();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // parse return head
                String retCd = jsonObject.optString("retCd", "");
                // Only a retCd of exactly "0" goes on. A missing retCd becomes "" and also stops
                // here, returning the empty page after logging retMsg and showMsg.
                if (!"0".equals(retCd)) {
                    Logger.warn(retCd + " " + jsonObject.optString("retMsg", "")
                            + " " + jsonObject.optString("showMsg", ""));
                    return feedPage;
                }

                // customInfo is fetched with optString and parsed again, so both a nested object
                // and a string holding JSON object text are accepted. Text that is not a JSON
                // object throws, and the catch below ends the parse.
                String customJson = jsonObject.optString("customInfo", "");
                if (!TextUtils.isEmpty(customJson)) {
                    feedPage.setCustomInfo(new JSONObject(customJson));
                }
                JSONArray jsonDelArr = jsonObject.optJSONArray("delIds");
                if (jsonDelArr != null) {
                    int delLength = jsonDelArr.length();
                    List<String> delList = new ArrayList<>();
                    for (int i = 0; i < delLength; i++) {
                        delList.add(jsonDelArr.getString(i));
                    }
                    feedPage.setDelIds(delList);
                }
                JSONArray jsonAdArr = jsonObject.optJSONArray("adBackup");
                if (jsonAdArr != null) {
                    List<NewsItem> adBackupNewsList = new ArrayList<>();
                    int adBackupLength = jsonAdArr.length();
                    for (int i = 0; i < adBackupLength; i++) {
                        JSONObject jo = jsonAdArr.optJSONObject(i);
                        if (jo != null) {
                            // Entries that are not JSON objects are skipped, and so are items for
                            // which parseItem returns null.
                            NewsItem news = parseItem(jo);
                            if (news != null) {
                                adBackupNewsList.add(news);
                            }
                        }
                    }
                    feedPage.setAdBackup(adBackupNewsList);
                }

                // parse news item array
                JSONArray resultArr = jsonObject.optJSONArray("result");
                if (resultArr != null) {
                    List<NewsItem> newsPageList = new ArrayList<NewsItem>();
                    int length = resultArr.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = resultArr.optJSONObject(i);
                        if (item != null) {
                            NewsItem news = parseItem(item);
                            if (news != null) {
                                newsPageList.add(news);
                            }
                        }
                    }
                    feedPage.setNewsList(newsPageList);
                } else {
                    Logger.warn("error, result is null");
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return feedPage;
    }

    /**
     * Builds one NewsItem from a result entry. Numeric fields arrive as strings and are clamped:
     * type below 1 becomes 1, template below 100 becomes 100, feedType below 101 becomes 101, and
     * ad style below 0 becomes 0. Only the first element of the item array is read. Returns null
     * only when that first element exists but is not an object; a missing or empty item array
     * still returns the item, with its title and other details unset.
     */
    private static NewsItem parseItem(JSONObject item) {
        NewsItem news = new NewsItem();

        // For example, "type":"-3" gives 1, and a missing type defaults to "1". optString also
        // accepts a JSON number, so "type":2 reads as "2".
        int type = Integer.valueOf(item.optString("type", "1"));
        if (type <= 0) {
            type = 1;
        }
        news.setType(type);

        int template = Integer.valueOf(item.optString("template", String.valueOf(100)));
        if (template < 100) {
            template = 100;
        }
        news.setTemplate(template);

        news.setId(item.optString("id", ""));
        // itemId starts equal to id and is replaced later only for ads that carry a non-empty
        // itemId.
        news.setItemId(news.getId());
        news.setRepeat(item.optBoolean("repeat", false));

        // The dc and subDc entries are stored as raw JSON text, which NewsItem.getTrackingLinks
        // parses later.
        JSONObject dc = item.optJSONObject("dc");
        if (dc != null) {
            news.setDcShow(dc.optString("show", ""));
            news.setDcInview(dc.optString("inview", ""));
            news.setDcClick(dc.optString("click", ""));
            news.setVideoStart(dc.optString("videoS", ""));
            news.setVideoEnd(dc.optString("videoE", ""));
        }
        JSONArray itemArr = item.optJSONArray("item");
        if (itemArr != null) {
            if (itemArr.length() > 0) {
                JSONObject itemJsonObj = itemArr.optJSONObject(0);
                if (itemJsonObj != null) {
                    news.setTitle(itemJsonObj.optString("title", ""));

                    // Template 106 gets a different fallback title colour. UrlUtils.parseColor
                    // receives the titleColor text together with that fallback.
                    if (template == 106) {
                        news.setTitleColor(UrlUtils.parseColor(itemJsonObj.optString("titleColor"), 0xffff342d));
                    } else {
                        // 标题颜色默认为深灰色
                        news.setTitleColor(UrlUtils.parseColor(itemJsonObj.optString("titleColor"), 0xff444444));
                    }

                    news.setImgs(itemJsonObj.optString("imgs", ""));

                    JSONObject detailVideoObj = itemJsonObj.optJSONObject("video");
                    if (detailVideoObj != null) {
                        // A non-numeric dura throws here, and the whole list parse fails through
                        // the catch in parse.
                        news.setDuration(Integer.valueOf(detailVideoObj.optString("dura", "0")));
                        news.setSrcUrl(detailVideoObj.optString("srcUrl", ""));
                        news.setVideoType(detailVideoObj.optString("type", ""));
                    }

                    news.setTagsJson(itemJsonObj.optString("tags", ""));

                    news.setReadCount(itemJsonObj.optString("read", ""));
                    news.setComment(itemJsonObj.optString("comment", ""));
                    // pubTime and feedTime are passed through CountFormatter.parseTime and stored
                    // as the decimal text of its result.
                    news.setPubTime(String.valueOf(CountFormatter.parseTime(itemJsonObj.optString("pubTime", ""))));
                    news.setFeedTime(String.valueOf(CountFormatter.parseTime(itemJsonObj.optString("feedTime", ""))));
                    int feedType = Integer.valueOf(itemJsonObj.optString("feedType", "101"));
                    news.setFeedType(feedType < 101 ? 101 : feedType);
                    news.setUrl(itemJsonObj.optString("url", ""));
                    news.setCloseUrl(itemJsonObj.optString("closeUrl", ""));

                    news.setNewsType(itemJsonObj.optString("nt", ""));

                    JSONObject subDc = itemJsonObj.optJSONObject("subDc");
                    if (subDc != null) {
                        news.setSubShow(subDc.optString("show", ""));
                        news.setSubInview(subDc.optString("inview", ""));
                        news.setSubClick(subDc.optString("click", ""));
                        news.setSubDownloading(subDc.optString("downloading", ""));
                        news.setSubDownloaded(subDc.optString("downloaded", ""));
                        news.setSubInstalled(subDc.optString("installed", ""));
                    }

                    // Type 2 items also get an AdInfo, whose id repeats the outer item id.
                    if (type == 2) {   // parse ad news
                        AdInfo adInfo = new AdInfo();
                        adInfo.setId(item.optString("id", ""));
                        String itemId = itemJsonObj.optString("itemId", "");
                        if (!TextUtils.isEmpty(itemId)) {
                            news.setItemId(itemId);
                        }
                        // action defaults to "201" when absent and subTemp to "0". As with the
                        // other numeric fields, non-numeric text throws.
                        adInfo.setType(Integer.valueOf(itemJsonObj.optString("action", "201")));
                        int style = Integer.valueOf(itemJsonObj.optString("subTemp", "0"));
                        adInfo.setStyle(style < 0 ? 0 : style);
                        adInfo.setTitle(itemJsonObj.optString("digest", ""));
                        adInfo.setDesc(itemJsonObj.optString("desc", ""));
                        adInfo.setSource(itemJsonObj.optString("tel", ""));

                        String detailAppJson = itemJsonObj.optString("app", "");
                        // The raw app string is kept for AdInfo.getAppInfo. The package name is set
                        // from its "pkg" only when "app" is a JSON object.
                        adInfo.setAppJson(detailAppJson);
                        if (!TextUtils.isEmpty(detailAppJson)) {
                            JSONObject detailAppObj = itemJsonObj.optJSONObject("app");
                            if (detailAppObj != null) {
                                adInfo.setPackageName(detailAppObj.optString("pkg", ""));
                            }
                        }

                        adInfo.setDlUrl(itemJsonObj.optString("dlUrl", ""));

                        news.setAdInfo(adInfo);
                    }
                } else {
                    Logger.warn("error, item is null");
                    news = null;
                }

            }
        } else {
            Logger.warn("error, item array is null");
        }

        return news;
    }
}
