/*
 * Creates and migrates the SQLite database news.db, which holds the advertisement, article,
 * live-blog and video tables named in NewsContract. SQLiteOpenHelper calls onCreate for a new
 * file, which builds all four tables at the current schema. It calls onUpgrade when the stored
 * version is below DATABASE_VERSION, which runs the needed numbered steps in ascending order. The
 * live-blog and video CREATE statements are instance fields because both onCreate and onUpgrade3
 * execute them, so an edit there reaches new and upgraded databases alike. Each of the four tables
 * is unique on its remote id plus language, with ON CONFLICT REPLACE.
 */
package com.by.fourthreethree.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NewsDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "news.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it needs a new
     * onUpgradeN step, called from onUpgrade under the matching oldVersion check, with onCreate
     * given the same final schema.
     */
    private static final int DATABASE_VERSION = 4;


    /**
     * A null factory gives default cursors. Nothing is opened here; the first getReadableDatabase
     * or getWritableDatabase call opens the file and triggers onCreate or onUpgrade.
     */
    public NewsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    // Create a table to hold live blog articles
    final String SQL_CREATE_LIVE_BLOG_ARTICLE_TABLE = "CREATE TABLE " + NewsContract.LiveBlogArticleEntry.TABLE_NAME + " ("
            + NewsContract.LiveBlogArticleEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NewsContract.LiveBlogArticleEntry.COLUMN_ARTICLE_ID + " INTEGER NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_LANGUAGE + " TEXT NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_SLUG + " TEXT NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_TITLE + " TEXT NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_MATCH_TIME + " TEXT NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_LEAD + " TEXT NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_CONTENT + " TEXT NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_IMAGE_VERTICAL_LARGE + " TEXT NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_IMAGE_HORIZONTAL_LARGE  + " TEXT NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_DATETEXT + " TEXT NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_POSITION + " INTEGER NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_ENABLED + " INTEGER NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_PUBLISHED + " INTEGER NOT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_MARQUEE + " TEXT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_LIVE + " INTEGER NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_HOME_POSITION + " INTEGER NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_CONTENT_TYPE + " TEXT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_SECONDARY_SCORE_TITLE + " TEXT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_HOME_CLUB_NAME + " TEXT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_HOME_CLUB_LOGO + " TEXT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_HOME_CLUB_CODE + " TEXT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_HOME_CLUB_SCORE + " INTEGER NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_HOME_CLUB_SCORE_SECONDARY + " INTEGER NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_AWAY_CLUB_NAME + " TEXT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_AWAY_CLUB_LOGO + " TEXT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_AWAY_CLUB_CODE + " TEXT NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_AWAY_CLUB_SCORE + " INTEGER NULL, "
            + NewsContract.LiveBlogArticleEntry.COLUMN_AWAY_CLUB_SCORE_SECONDARY + " INTEGER NULL, "
            + " UNIQUE (" + NewsContract.LiveBlogArticleEntry.COLUMN_ARTICLE_ID + ", "
            + NewsContract.LiveBlogArticleEntry.COLUMN_LANGUAGE + ") ON CONFLICT REPLACE);";


    // Create a table to hold videos
    final String SQL_CREATE_VIDEO_TABLE = "CREATE TABLE " + NewsContract.VideoEntry.TABLE_NAME + " ("
            + NewsContract.VideoEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NewsContract.VideoEntry.COLUMN_VIDEO_ID + " INTEGER NOT NULL, "
            + NewsContract.VideoEntry.COLUMN_LANGUAGE + " TEXT NOT NULL, "
            + NewsContract.VideoEntry.COLUMN_SLUG + " TEXT NOT NULL, "
            + NewsContract.VideoEntry.COLUMN_TITLE + " TEXT NOT NULL, "
            + NewsContract.VideoEntry.COLUMN_IMAGE_VERTICAL_LARGE + " TEXT NOT NULL, "
            + NewsContract.VideoEntry.COLUMN_IMAGE_HORIZONTAL_LARGE  + " TEXT NOT NULL, "
            + NewsContract.VideoEntry.COLUMN_POSITION + " INTEGER NOT NULL, "
            + NewsContract.VideoEntry.COLUMN_ENABLED + " INTEGER NOT NULL, "
            + NewsContract.VideoEntry.COLUMN_PUBLISHED + " INTEGER NOT NULL, "
            + NewsContract.VideoEntry.COLUMN_VIDEO_SOURCE + " TEXT NULL, "
            + NewsContract.VideoEntry.COLUMN_DISPLAYED_IN_FEED + " INTEGER NULL, "
            + NewsContract.VideoEntry.COLUMN_HOME_POSITION + " INTEGER NULL, "
            + NewsContract.VideoEntry.COLUMN_CONTENT_TYPE + " TEXT NULL, "
            + " UNIQUE (" + NewsContract.VideoEntry.COLUMN_VIDEO_ID + ", "
            + NewsContract.VideoEntry.COLUMN_LANGUAGE + ") ON CONFLICT REPLACE);";






    /**
     * SQLiteOpenHelper runs this once per new file inside a transaction and records the version
     * only after it returns. If any statement throws, none of the tables remain.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DB", "oncreate");

        // Here _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the rowid of
        // a deleted row, which the AUTOINCREMENT tables never do. video_source is NOT NULL with no
        // default in this statement, so inserts into a freshly created database must supply it.
        final String SQL_CREATE_ADVERTISEMENT_TABLE = "CREATE TABLE " + NewsContract.AdvertisementEntry.TABLE_NAME + " ("
                + NewsContract.AdvertisementEntry._ID + " INTEGER PRIMARY KEY,"
                + NewsContract.AdvertisementEntry.COLUMN_ADVERTISEMENT_ID + " INTEGER NOT NULL, "
                + NewsContract.AdvertisementEntry.COLUMN_ENABLED + " INTEGER NOT NULL, "
                + NewsContract.AdvertisementEntry.COLUMN_LANGUAGE + " TEXT NOT NULL, "
                + NewsContract.AdvertisementEntry.COLUMN_TEXT + " TEXT NOT NULL, "
                + NewsContract.AdvertisementEntry.COLUMN_VIDEO_SOURCE + " TEXT NOT NULL, "
                + NewsContract.AdvertisementEntry.COLUMN_URL + " TEXT NOT NULL, "
                + NewsContract.AdvertisementEntry.COLUMN_IMAGE  + " TEXT NOT NULL, "
                // UNIQUE ENFORINCEMENT
                + "UNIQUE (" + NewsContract.AdvertisementEntry.COLUMN_ADVERTISEMENT_ID + ", "
                + NewsContract.AdvertisementEntry.COLUMN_LANGUAGE + ") ON CONFLICT REPLACE );";

        db.execSQL(SQL_CREATE_ADVERTISEMENT_TABLE);

        // The UNIQUE(article_id, language) ON CONFLICT REPLACE clause works like this: inserting
        // article_id 12 with "en" twice deletes the first row and inserts the new one, leaving one
        // row with a new, larger _id. The same id in "en" and "es" gives two rows.
        final String SQL_CREATE_ARTICLE_TABLE = "CREATE TABLE " + NewsContract.ArticleEntry.TABLE_NAME + " ("
                + NewsContract.ArticleEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + NewsContract.ArticleEntry.COLUMN_ARTICLE_ID + " INTEGER NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_LANGUAGE + " TEXT NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_SLUG + " TEXT NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_TITLE + " TEXT NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_LEAD + " TEXT NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_CONTENT + " TEXT NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_IMAGE_VERTICAL_LARGE + " TEXT NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_IMAGE_HORIZONTAL_SMALL  + " TEXT NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_IMAGE_HORIZONTAL_LARGE  + " TEXT NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_DATETEXT + " TEXT NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_POSITION + " INTEGER NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_NOTIFY + " INTEGER NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_ENABLED + " INTEGER NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_PUBLISHED + " INTEGER NOT NULL, "
                + NewsContract.ArticleEntry.COLUMN_SUBTITLE + " TEXT NULL, "
                + NewsContract.ArticleEntry.COLUMN_LIVE + " INTEGER NULL, "
                + NewsContract.ArticleEntry.COLUMN_HOME_POSITION + " INTEGER NULL, "
                + NewsContract.ArticleEntry.COLUMN_CONTENT_TYPE + " TEXT NULL, "
                + " UNIQUE (" + NewsContract.ArticleEntry.COLUMN_ARTICLE_ID + ", "
                + NewsContract.ArticleEntry.COLUMN_LANGUAGE + ") ON CONFLICT REPLACE);";

        db.execSQL(SQL_CREATE_ARTICLE_TABLE);

        // None of these statements declares REFERENCES, so the order of creation does not matter.
        // These two statements come from the fields shared with onUpgrade3.
        db.execSQL(SQL_CREATE_LIVE_BLOG_ARTICLE_TABLE);

        db.execSQL(SQL_CREATE_VIDEO_TABLE);

    }

    /**
     * The checks are separate ifs, not else-if, so steps accumulate. A version 1 file runs
     * onUpgrade2, onUpgrade3 and onUpgrade4 in that order, while a version 3 file runs only
     * onUpgrade4. All of it runs in the helper's transaction, so a failure rolls back every step
     * and leaves the old version recorded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // apply each schema step the old database is missing
        if ( oldVersion < 2 ) {
            onUpgrade2(db);
        }
        if ( oldVersion < 3 ) {
            onUpgrade3(db);
        }
        if ( oldVersion < 4 ) {
            onUpgrade4(db);
        }
    }


    /**
     * Adds subtitle and live to the article table as nullable columns, so existing rows read NULL
     * for both.
     */
    private void onUpgrade2(SQLiteDatabase db) {
        Log.d("DB", "upgrade 2");
        // ALTER TABLE appends columns at the end, and onUpgrade3 adds content_type before
        // home_position, the reverse of the onCreate order. An upgraded article table therefore
        // has the same column names as a fresh one but not the same positions.
        final String SQL_ALTER_ARTICLE_TABLE_1 = "ALTER TABLE " + NewsContract.ArticleEntry.TABLE_NAME + " "
                + "ADD COLUMN "
                + NewsContract.ArticleEntry.COLUMN_SUBTITLE + " "
                + "TEXT NULL;";
        final String SQL_ALTER_ARTICLE_TABLE_2 = "ALTER TABLE " + NewsContract.ArticleEntry.TABLE_NAME + " "
                + "ADD COLUMN "
                + NewsContract.ArticleEntry.COLUMN_LIVE + " "
                + "INTEGER NULL;";
        db.execSQL(SQL_ALTER_ARTICLE_TABLE_1);
        db.execSQL(SQL_ALTER_ARTICLE_TABLE_2);
    }

    /**
     * The plain CREATE TABLE statements fail if the tables already exist, so this step relies on a
     * version 2 file having no live-blog or video table.
     */
    private void onUpgrade3(SQLiteDatabase db) {
        Log.d("DB", "upgrade 3");
        final String SQL_ALTER_ARTICLE_TABLE_1 = "ALTER TABLE " + NewsContract.ArticleEntry.TABLE_NAME + " "
                + "ADD COLUMN "
                + NewsContract.ArticleEntry.COLUMN_CONTENT_TYPE + " "
                + "TEXT NULL;";
        final String SQL_ALTER_ARTICLE_TABLE_2 = "ALTER TABLE " + NewsContract.ArticleEntry.TABLE_NAME + " "
                + "ADD COLUMN "
                + NewsContract.ArticleEntry.COLUMN_HOME_POSITION + " "
                + "INTEGER NULL;";
        db.execSQL(SQL_ALTER_ARTICLE_TABLE_1);
        db.execSQL(SQL_ALTER_ARTICLE_TABLE_2);
        db.execSQL(SQL_CREATE_LIVE_BLOG_ARTICLE_TABLE);
        db.execSQL(SQL_CREATE_VIDEO_TABLE);
    }

    /**
     * SQLite refuses ADD COLUMN with NOT NULL unless a non-null default is given, so the DEFAULT
     * supplies existing advertisement rows with a value. Tables created by onCreate have no
     * default on this column.
     */
    private void onUpgrade4(SQLiteDatabase db) {
        Log.d("DB", "upgrade 4");
        final String SQL_ALTER_ADVERTISEMENT_TABLE_1 = "ALTER TABLE " + NewsContract.AdvertisementEntry.TABLE_NAME + " "
                + "ADD COLUMN "
                + NewsContract.AdvertisementEntry.COLUMN_VIDEO_SOURCE + " "
                + "TEXT NOT NULL DEFAULT \"\";";
        db.execSQL(SQL_ALTER_ADVERTISEMENT_TABLE_1);
    }

}
