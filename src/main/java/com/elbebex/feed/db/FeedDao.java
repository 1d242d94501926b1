/*
 * Caches feed news items and their ad details in two SQLite tables, wkfeednews and wkfeedad,
 * through one lazily created shared instance. Writes go through replaceNews, which empties both
 * tables and refills them in one transaction. Reads go through four paging queries that each
 * return at most 8 rows and pass the cursor to readNews. readNews maps each row to a NewsItem and,
 * for rows of dataType 2, calls loadAd to attach the wkfeedad row with the same newsId. Every
 * public method is synchronized on the instance, so a read never overlaps a replacement.
 */
package com.elbebex.feed.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bluefay.log.Logger;
import com.elbebex.core.CoreApp;
import com.elbebex.feed.model.AdInfo;
import com.elbebex.feed.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

public final class FeedDao {

    /**
     * Created on the first getInstance call and kept for the life of the process; it is only read
     * and written under the class lock taken by getInstance.
     */
    private static FeedDao instance;

    /**
     * Built when the single instance is created, so CoreApp must already have its instance set up
     * before the first getInstance call; every database handle comes from this helper.
     */
    private FeedDbHelper helper = new FeedDbHelper(CoreApp.getInstance()
            .getApplicationContext());

    /**
     * Private so that getInstance is the only way to obtain the DAO.
     */
    private FeedDao() {
    }

    /**
     * Being static synchronized, two threads calling at once still create only one FeedDao.
     */
    public static synchronized FeedDao getInstance() {
        if (instance == null) {
            instance = new FeedDao();
        }
        return instance;
    }

    /**
     * Returns null instead of throwing when the helper cannot open the database; the exception is
     * only logged. Each caller checks for null and then returns null or does nothing, so a failed
     * open shows up as a null list rather than an empty one.
     */
    private synchronized SQLiteDatabase openDatabase() {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return db;
    }

    /**
     * Returns up to 8 rows with the lowest id values, ascending. Null means the database could not
     * be opened, and an empty list means the table has no rows.
     */
    public final synchronized List<NewsItem> loadOldestNews() {
        List<NewsItem> data = null;

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return data;
        }

        // 'limit 0, ?' is SQLite's offset, count form: skip 0 rows and return at most the bound
        // count, here 8.
        String sql = "select * from wkfeednews order by id ASC limit 0, ?";

        // The count goes in as the text '8' because rawQuery takes only String arguments.
        Cursor cursor = db.rawQuery(sql,
                new String[]{String.valueOf(8)});
        data = this.readNews(cursor);
        // The cursor is closed before the database; by now readNews has copied every row,
        // including any ad rows read through loadAd.
        cursor.close();
        db.close();

        return data;
    }

    /**
     * Same page size as loadOldestNews but ordered by feedTime, newest first, which gives the
     * first page of the cached feed.
     */
    public final synchronized List<NewsItem> loadLatestNews() {
        List<NewsItem> data = null;

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return data;
        }

        String sql = "select * from wkfeednews order by feedTime DESC limit 0, ?";

        Cursor cursor = db.rawQuery(sql,
                new String[]{String.valueOf(8)});
        data = this.readNews(cursor);
        cursor.close();
        db.close();

        return data;
    }

    /**
     * Returns up to 8 rows whose id is greater than the given id, sorted by feedTime descending.
     * For example, with ids 1 to 20 and id 10, rows 11 to 20 qualify and the 8 with the latest
     * feedTime come back, so the result is ordered by time, not by id.
     */
    public final synchronized List<NewsItem> loadNewsAfter(int id) {
        List<NewsItem> data = null;

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return data;
        }

        String sql;
        sql = "select * from wkfeednews where id> ? order by feedTime DESC limit ?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id),
                String.valueOf(8)});
        data = this.readNews(cursor);
        cursor.close();
        db.close();

        return data;
    }

    /**
     * Pages backward in time: rows whose feedTime is less than the given value, newest first, at
     * most 8. Passing the feedTime of the last item on the current page gives the next older page;
     * rows with exactly that feedTime are not returned.
     */
    public final synchronized List<NewsItem> loadNewsBefore(String feedTime) {
        List<NewsItem> data = null;

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return data;
        }

        String sql;
        sql = "select * from wkfeednews where feedTime< ? order by feedTime DESC limit ?";

        // A null feedTime makes rawQuery throw, since every bind argument must be a non-null
        // string.
        Cursor cursor = db.rawQuery(sql, new String[]{feedTime,
                String.valueOf(8)});
        data = this.readNews(cursor);
        cursor.close();
        db.close();

        return data;
    }

    /**
     * Reads the ad details stored for one news id, or returns null when the id is empty, the
     * database cannot be opened, or no wkfeedad row matches. If several rows match, only the first
     * one the cursor yields is used.
     */
    private synchronized AdInfo loadAd(String newsId) {
        AdInfo data = null;
        if(TextUtils.isEmpty(newsId)) {
            return data;
        }

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return data;
        }

        // This runs once per ad row while the caller is still iterating its own cursor. Java
        // monitors are reentrant, so taking this lock again from readNews on the same thread does
        // not block. The db is the caller's too, so it stays open.
        Cursor cursor = db.query("wkfeedad", null, "newsId=?",
                new String[]{newsId}, null, null, null);
        // Returning before the AdInfo is created keeps the no-match case null, so the NewsItem
        // gets a null ad rather than an empty one.
        if (cursor.getCount() == 0) {
            cursor.close();
            return data;
        }
        // 获取列名
        int newsIdIndex = cursor.getColumnIndex("newsId");
        int actionTypeIndex = cursor.getColumnIndex("actionType");
        int subtemplateIndex = cursor.getColumnIndex("subTemplate");
        int digestIndex = cursor.getColumnIndex("digest");
        int descIndex = cursor.getColumnIndex("desc");
        int telephoneIndex = cursor.getColumnIndex("telephone");
        int appIndex = cursor.getColumnIndex("app");
        int downloadUrlIndex = cursor.getColumnIndex("downloadUrl");
        int pkgNameIndex = cursor.getColumnIndex("pkgName");
        int downloadIdIndex = cursor.getColumnIndex("downloadId");
        data = new AdInfo();
        if (cursor.moveToNext()) {
            if (newsIdIndex != -1)
                data.setId(cursor.getString(newsIdIndex));
            if (actionTypeIndex != -1)
                data.setType(cursor.getInt(actionTypeIndex));
            if (subtemplateIndex != -1)
                data.setStyle(cursor.getInt(subtemplateIndex));
            if (digestIndex != -1)
                data.setTitle(cursor.getString(digestIndex));
            if (descIndex != -1)
                data.setDesc(cursor.getString(descIndex));
            // The telephone column is read as the ad's source; replaceNews writes getSource into
            // the same column, so both sides use the same pairing.
            if (telephoneIndex != -1)
                data.setSource(cursor.getString(telephoneIndex));
            if (appIndex != -1)
                data.setAppJson(cursor.getString(appIndex));
            if (pkgNameIndex != -1)
                data.setPackageName(cursor.getString(pkgNameIndex));
            if (downloadUrlIndex != -1)
                data.setDlUrl(cursor.getString(downloadUrlIndex));
            // downloadId is stored as text, and replaceNews writes it only when positive, so a
            // missing or empty value leaves the AdInfo default as it is. Long.valueOf throws
            // NumberFormatException for text that is not a number.
            if (downloadIdIndex != -1) {
                String id = cursor.getString(downloadIdIndex);
                if (!TextUtils.isEmpty(id)) {
                    data.setDownloadId(Long.valueOf(id));
                }
            }
        }
        cursor.close();
        return data;
    }

    /**
     * Maps each cursor row to a NewsItem in cursor order, so the list keeps the SQL ordering.
     * Column indexes are looked up once before the loop; a column the query did not return gives
     * -1 and is skipped, leaving that field at its NewsItem default. It has no lock of its own and
     * runs only inside the synchronized load methods.
     */
    private List<NewsItem> readNews(Cursor cursor) {
        List<NewsItem> data = new ArrayList<NewsItem>();
        // Returns an empty list, never null, when the query matched nothing.
        if (cursor.getCount() == 0)
            return data;
        // 获取列名
        int idIndex = cursor.getColumnIndex("id");
        int newsIdIndex = cursor.getColumnIndex("newsId");
        int dataTypeIndex = cursor.getColumnIndex("dataType");
        int templateIndex = cursor.getColumnIndex("renderTemplate");
        int titleIndex = cursor.getColumnIndex("title");
        int titleColorIndex = cursor.getColumnIndex("titleColor");
        int imageUrlsIndex = cursor.getColumnIndex("imageUrls");
        int tagsIndex = cursor.getColumnIndex("tags");
        int readCountIndex = cursor.getColumnIndex("readCount");
        int commentCountIndex = cursor.getColumnIndex("commentCount");
        int publishTimeIndex = cursor.getColumnIndex("publishTime");
        int feedTimeIndex = cursor.getColumnIndex("feedTime");
        int feedTypeIndex = cursor.getColumnIndex("feedType");
        int landingUrlIndex = cursor.getColumnIndex("landingUrl");
        int videoTimeIndex = cursor.getColumnIndex("videoDuration");
        int videoSrcUrlIndex = cursor.getColumnIndex("videoSrcUrl");
        int videoTypeIndex = cursor.getColumnIndex("videoType");
        int closeUrlIndex = cursor.getColumnIndex("closeUrl");
        int ntIndex = cursor.getColumnIndex("nt");
        int dcIdIndex = cursor.getColumnIndex("dcId");

        int showUrlIndex = cursor.getColumnIndex("showUrls");
        int subShowUrlIndex = cursor.getColumnIndex("subShowUrls");
        int realShowUrlIndex = cursor.getColumnIndex("realShowUrls");
        int subRealShowUrlIndex = cursor.getColumnIndex("subRealShowUrls");
        int clickUrlIndex = cursor.getColumnIndex("clickUrls");
        int subClickUrlIndex = cursor.getColumnIndex("subClickUrls");
        int downloadingUrlIndex = cursor.getColumnIndex("downloadingUrl");
        int downloadedUrlIndex = cursor.getColumnIndex("downloadedUrl");
        int installedUrlIndex = cursor.getColumnIndex("installedUrl");
        int videoSUrlIndex = cursor.getColumnIndex("videoSUrl");
        int videoEUrlIndex = cursor.getColumnIndex("videoEUrl");

        while (cursor.moveToNext()) {
            NewsItem entity = new NewsItem();
            if (idIndex != -1)
                entity.setRowId(cursor.getInt(idIndex));
            if (newsIdIndex != -1)
                entity.setId(cursor.getString(newsIdIndex));
            if (dataTypeIndex != -1)
                entity.setType(cursor.getInt(dataTypeIndex));
            if (templateIndex != -1)
                entity.setTemplate(cursor.getInt(templateIndex));
            if (titleIndex != -1)
                entity.setTitle(cursor.getString(titleIndex));
            if (titleColorIndex != -1)
                entity.setTitleColor(cursor.getInt(titleColorIndex));
            if (imageUrlsIndex != -1)
                entity.setImgs(cursor.getString(imageUrlsIndex));
            if (tagsIndex != -1)
                entity.setTagsJson(cursor.getString(tagsIndex));
            if (readCountIndex != -1)
                entity.setReadCount(cursor.getString(readCountIndex));
            if (commentCountIndex != -1)
                entity.setComment(cursor.getString(commentCountIndex));
            if (publishTimeIndex != -1)
                entity.setPubTime(cursor.getString(publishTimeIndex));
            if (feedTimeIndex != -1)
                entity.setFeedTime(cursor.getString(feedTimeIndex));
            if (feedTypeIndex != -1)
                entity.setFeedType(cursor.getInt(feedTypeIndex));
            if (landingUrlIndex != -1)
                entity.setUrl(cursor.getString(landingUrlIndex));
            if (videoTimeIndex != -1)
                entity.setDuration(cursor.getInt(videoTimeIndex));
            if (videoSrcUrlIndex != -1)
                entity.setSrcUrl(cursor.getString(videoSrcUrlIndex));
            if (videoTypeIndex != -1)
                entity.setVideoType(cursor.getString(videoTypeIndex));
            if (closeUrlIndex != -1)
                entity.setCloseUrl(cursor.getString(closeUrlIndex));
            if (ntIndex != -1)
                entity.setNewsType(cursor.getString(ntIndex));
            // Tracking columns map to differently named setters: showUrls to DcShow, realShowUrls
            // to DcInview, clickUrls to DcClick, and the sub columns to the Sub setters.
            // replaceNews writes through the same pairs.
            if (showUrlIndex != -1)
                entity.setDcShow(cursor.getString(showUrlIndex));
            if (subShowUrlIndex != -1)
                entity.setSubShow(cursor.getString(subShowUrlIndex));
            if (realShowUrlIndex != -1)
                entity.setDcInview(cursor.getString(realShowUrlIndex));
            if (subRealShowUrlIndex != -1)
                entity.setSubInview(cursor.getString(subRealShowUrlIndex));
            if (clickUrlIndex != -1)
                entity.setDcClick(cursor.getString(clickUrlIndex));
            if (subClickUrlIndex != -1)
                entity.setSubClick(cursor.getString(subClickUrlIndex));
            if (downloadingUrlIndex != -1)
                entity.setSubDownloading(cursor.getString(downloadingUrlIndex));
            if (downloadedUrlIndex != -1)
                entity.setSubDownloaded(cursor.getString(downloadedUrlIndex));
            if (installedUrlIndex != -1)
                entity.setSubInstalled(cursor.getString(installedUrlIndex));

            // dataType 2 marks an ad entry, whose details live in wkfeedad
            if(entity.getType() == 2) {
                // The ad lookup uses this row's newsId, so setId must run before this point. A
                // type 2 row with no matching wkfeedad row gets a null AdInfo.
                AdInfo adInfo = loadAd(entity.getId());
                entity.setAdInfo(adInfo);
            }
            if(dcIdIndex != -1)
                entity.setItemId(cursor.getString(dcIdIndex));
            if(videoSUrlIndex != -1)
                entity.setVideoStart(cursor.getString(videoSUrlIndex));
            if(videoEUrlIndex != -1)
                entity.setVideoEnd(cursor.getString(videoEUrlIndex));

            data.add(entity);
        }

        return data;
    }

    /**
     * Replaces the whole cache with the given list: both tables are cleared and the qualifying
     * items inserted inside one transaction. Because the method holds the instance lock, readers
     * see either the old cache or the new one. data must not be null, since it is copied into a
     * new ArrayList before the loop.
     */
    public final synchronized void replaceNews(List<NewsItem> data) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        db.beginTransaction();
        try {
            db.delete("wkfeednews", null, null);
            db.delete("wkfeedad", null, null);
        } catch (Exception e) {
            db.endTransaction();
            return;
        }

        // The loop walks a copy, so the caller's list is read only once, by the ArrayList
        // constructor.
        List<NewsItem> temp = new ArrayList<NewsItem>(data);
        for (NewsItem entity : temp) {
            // Items with a render template below 100 are not cached at all. For example, an item
            // with template 3 is skipped, while one with 101 is written along with its ad row if
            // it has one.
            if (entity.getTemplate() < 100) {
                continue;
            }
            ContentValues values = new ContentValues();
            // Empty strings are left out of the row so that column keeps its table default.
            // Numeric fields such as dataType, renderTemplate, titleColor, feedType and
            // videoDuration are always written.
            if (!TextUtils.isEmpty(entity.getId())) {
                values.put("newsId", entity.getId());
            }
            values.put("dataType", entity.getType());
            values.put("renderTemplate", entity.getTemplate());
            if (!TextUtils.isEmpty(entity.getTitle())) {
                values.put("title", entity.getTitle());
            }
            values.put("titleColor", entity.getTitleColor());
            if (!TextUtils.isEmpty(entity.getImgs())) {
                values.put("imageUrls", entity.getImgs());
            }
            if (!TextUtils.isEmpty(entity.getTagsJson())) {
                values.put("tags", entity.getTagsJson());
            }
            if (!TextUtils.isEmpty(entity.getReadCount())) {
                values.put("readCount", entity.getReadCount());
            }
            if (!TextUtils.isEmpty(entity.getComment())) {
                values.put("commentCount", entity.getComment());
            }
            if (!TextUtils.isEmpty(entity.getPubTime())) {
                values.put("publishTime", entity.getPubTime());
            }
            if (!TextUtils.isEmpty(entity.getFeedTime())) {
                values.put("feedTime", entity.getFeedTime());
            }
            values.put("feedType", entity.getFeedType());
            if (!TextUtils.isEmpty(entity.getUrl())) {
                values.put("landingUrl", entity.getUrl());
            }
            values.put("videoDuration", entity.getDuration());
            if (!TextUtils.isEmpty(entity.getSrcUrl())) {
                values.put("videoSrcUrl", entity.getSrcUrl());
            }
            if (!TextUtils.isEmpty(entity.getVideoType())) {
                values.put("videoType", entity.getVideoType());
            }
            if (!TextUtils.isEmpty(entity.getCloseUrl())) {
                values.put("closeUrl", entity.getCloseUrl());
            }
            if (!TextUtils.isEmpty(entity.getNewsType())) {
                values.put("nt", entity.getNewsType());
            }
            if(!TextUtils.isEmpty(entity.getItemId())) {
                values.put("dcId", entity.getItemId());
            }

            if(!TextUtils.isEmpty(entity.getDcShow())) {
                values.put("showUrls", entity.getDcShow());
            }
            if(!TextUtils.isEmpty(entity.getSubShow())) {
                values.put("subShowUrls", entity.getSubShow());
            }
            if(!TextUtils.isEmpty(entity.getDcInview())) {
                values.put("realShowUrls", entity.getDcInview());
            }
            if(!TextUtils.isEmpty(entity.getSubInview())) {
                values.put("subRealShowUrls", entity.getSubInview());
            }
            if(!TextUtils.isEmpty(entity.getDcClick())) {
                values.put("clickUrls", entity.getDcClick());
            }
            if(!TextUtils.isEmpty(entity.getSubClick())) {
                values.put("subClickUrls", entity.getSubClick());
            }
            if(!TextUtils.isEmpty(entity.getSubDownloading())) {
                values.put("downloadingUrl", entity.getSubDownloading());
            }
            if(!TextUtils.isEmpty(entity.getSubDownloaded())) {
                values.put("downloadedUrl", entity.getSubDownloaded());
            }
            if(!TextUtils.isEmpty(entity.getSubInstalled())) {
                values.put("installedUrl", entity.getSubInstalled());
            }
            if(!TextUtils.isEmpty(entity.getVideoStart())) {
                values.put("videoSUrl", entity.getVideoStart());
            }
            if(!TextUtils.isEmpty(entity.getVideoEnd())) {
                values.put("videoEUrl", entity.getVideoEnd());
            }
            // insert returns -1 instead of throwing when a row cannot be written, so the loop goes
            // on with the next item inside the same transaction.
            db.insert("wkfeednews", null, values);

            // The ad row is keyed by adEntity.getId(), while loadAd later looks it up by the news
            // row's newsId, so the ad is found again only when both ids are equal. A type 2 item
            // without an AdInfo gets no ad row.
            if(entity.getType() == 2) {
                ContentValues adValues = null;
                AdInfo adEntity = entity.getAdInfo();
                if (adEntity != null) {
                    adValues = new ContentValues();
                    if (!TextUtils.isEmpty(adEntity.getId())) {
                        adValues.put("newsId", adEntity.getId());
                    }
                    adValues.put("actionType", adEntity.getType());
                    adValues.put("subTemplate", adEntity.getStyle());
                    if(!TextUtils.isEmpty(adEntity.getTitle())){
                        adValues.put("digest", adEntity.getTitle());
                    }
                    if(!TextUtils.isEmpty(adEntity.getDesc())){
                        adValues.put("desc", adEntity.getDesc());
                    }
                    if(!TextUtils.isEmpty(adEntity.getSource())){
                        adValues.put("telephone", adEntity.getSource());
                    }
                    if(!TextUtils.isEmpty(adEntity.getAppJson())){
                        adValues.put("app", adEntity.getAppJson());
                    }
                    if(!TextUtils.isEmpty(adEntity.getDlUrl())){
                        adValues.put("downloadUrl", adEntity.getDlUrl());
                    }
                    if(!TextUtils.isEmpty(adEntity.getPackageName())) {
                        adValues.put("pkgName", adEntity.getPackageName());
                    }
                    // Only a positive download id is saved, as text; loadAd parses it back with
                    // Long.valueOf.
                    if(adEntity.getDownloadId() >0) {
                        adValues.put("downloadId", String.valueOf(adEntity.getDownloadId()));
                    }
                }
                if (adValues != null) {
                    db.insert("wkfeedad", null, adValues);
                }
            }
        }

        // Marking success before endTransaction commits the deletes and all inserts together.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return;
    }

}
