/*
 * Creates the feed cache database, wkfeed.db, at schema version 1. It has one table for news rows,
 * with an autoincrement id, and one for the ad details of app items; both tables carry a newsId
 * text column.
 */
package com.elbebex.feed.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The feed cache's database: the news rows (wkfeednews) and the ad details of app items (wkfeedad),
 * with the columns FeedDao reads and writes.
 */
final class FeedDbHelper extends SQLiteOpenHelper {

    FeedDbHelper(Context context) {
        super(context, "wkfeed.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wkfeednews (id INTEGER PRIMARY KEY AUTOINCREMENT, newsId TEXT,"
                + " dataType INTEGER, renderTemplate INTEGER, title TEXT, titleColor INTEGER, imageUrls TEXT,"
                + " tags TEXT, readCount TEXT, commentCount TEXT, publishTime TEXT, feedTime TEXT,"
                + " feedType INTEGER, landingUrl TEXT, videoDuration INTEGER, videoSrcUrl TEXT, videoType TEXT,"
                + " closeUrl TEXT, nt TEXT, dcId TEXT, showUrls TEXT, subShowUrls TEXT, realShowUrls TEXT,"
                + " subRealShowUrls TEXT, clickUrls TEXT, subClickUrls TEXT, downloadingUrl TEXT,"
                + " downloadedUrl TEXT, installedUrl TEXT, videoSUrl TEXT, videoEUrl TEXT)");
        // desc is quoted because DESC is an SQL keyword. This table has no primary key, so two
        // rows may share a newsId.
        db.execSQL("CREATE TABLE wkfeedad (newsId TEXT, actionType INTEGER, subTemplate INTEGER, digest TEXT,"
                + " \"desc\" TEXT, telephone TEXT, app TEXT, downloadUrl TEXT, pkgName TEXT, downloadId TEXT)");
    }

    /**
     * onCreate runs only when the database file is first made. Raising the version above 1 without
     * adding code here leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
