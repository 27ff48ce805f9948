/*
 * Reads feed content for the current locale language from the news database: lists through the
 * content resolver, a home feed through a raw UNION query over articles, live blog articles and
 * videos, and single rows by ID through direct SQLite queries. It also looks up cached images by
 * ID in the separate image database that TizenDatabaseHelper manages. Every method returns an open
 * cursor, and the caller owns it and must close it. Each by-ID method returns its cursor already
 * moved to its first row, and the news ones throw when nothing matches.
 */
package com.by.fourthreethree.tizen.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.data.NewsDbHelper;
import com.by.fourthreethree.locale.LocaleManager;

import java.util.HashSet;
import java.util.Set;

public class TizenContentProvider {

    private static final String TAG = TizenContentProvider.class.getSimpleName();

    /**
     * Each builder is bound to one table in the static block below and is used only to generate a
     * union subquery's SQL text.
     */
    private static final SQLiteQueryBuilder sArticleQueryBuilder;
    private static final SQLiteQueryBuilder sLiveQueryBuilder;
    private static final SQLiteQueryBuilder sVideoQueryBuilder;

    static{
        sArticleQueryBuilder = new SQLiteQueryBuilder();
        sArticleQueryBuilder.setTables("article");

        sLiveQueryBuilder = new SQLiteQueryBuilder();
        sLiveQueryBuilder.setTables("live_blog_article");

        sVideoQueryBuilder = new SQLiteQueryBuilder();
        sVideoQueryBuilder.setTables("video");

    }

    /**
     * Placeholders are, in order: language pattern, enabled, published. The video form adds a
     * fourth for displayed_in_feed. getHomeArticles fills them by text substitution, not as bound
     * arguments.
     */
    private static final String sLiveLanguageSelection =
            "live_blog_article.language LIKE ? AND live_blog_article.enabled = ? AND live_blog_article.published = ? ";

    private static final String sArticleLanguageSelection =
            "article.language LIKE ? AND article.enabled = ? AND article.published = ? ";

    private static final String sVideoLanguageSelection =
            "video.language LIKE ? AND video.enabled = ? AND video.published = ? AND video.displayed_in_feed = ? ";

    /**
     * The bare language code is bound as a LIKE pattern with no wildcards, so it matches a value
     * equal to the code regardless of ASCII case.
     */
    private static final String selectionVideoById =
            "video.language LIKE ? AND video.video_id = ? ";

    private static final String selectionArticleById =
            "article.language LIKE ? AND article.article_id = ? ";

    private static final String selectionLiveArticleById =
            "live_blog_article.language LIKE ? AND live_blog_article.article_id = ? ";

    /**
     * Image IDs are stripped to letters and digits, so they hold neither "%" nor "_", and this
     * LIKE acts as a case-insensitive equality.
     */
    private static final String selectionImageById =
            TizenContract.TizenImageEntry.TABLE_NAME + "." + TizenContract.TizenImageEntry.COLUMN_ID + " LIKE ? ";

    /**
     * The limit rides in the sort order: a limit of 20 gives "position DESC LIMIT 0, 20", the 20
     * highest positions. The language filter comes from the URI, which carries the current
     * language code.
     */
    public static Cursor getArticles(Context context, int limit){

        Uri articlesWithLanguageURI = NewsContract.ArticleEntry.buildArticleWithLanguage(LocaleManager.getInstance(context).getLanguageCode());
        String sortOrder = "position DESC LIMIT 0, "+limit;

        return context.getContentResolver().query(articlesWithLanguageURI, null, null, null, sortOrder);
    }

    /**
     * Builds a home feed from three subqueries, one per table. Each fills in the shared column
     * names, puts NULL where its table lacks a column, and tags its rows with content_type
     * "article", "live" or "video".
     */
    public static Cursor getHomeArticles(Context context, int limit){

        String languageCode = LocaleManager.getInstance(context).getLanguageCode();

        // The code is inlined as a quoted LIKE literal with wildcards; for code "en" this is
        // '%en%', which matches any language value containing "en".
        String language = "'%"+languageCode+"%'";

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // The union column list for the article subquery. The set below names the columns the
        // article table supplies.
        String[] total_projection = {
                "content_type",
                "_id", "language", "article_id", "title", "slug", "home_position", "image_large", "thumbnail_large", "content", "lead",
                "image_horizontal_large", "image_vertical_large",
                "live",
                "video_id", "video_source",
                "marquee", "match_time", "secondary_score_title",
                    "home_club_name", "home_club_logo", "home_club_code", "home_club_score", "home_club_score_secondary",
                "away_club_name", "away_club_logo", "away_club_code", "away_club_score", "away_club_score_secondary" };

        Set<String> table_columns = new HashSet<String>();
        table_columns.add("_id");
        table_columns.add("language");
        table_columns.add("article_id");
        table_columns.add("title");
        table_columns.add("slug");
        table_columns.add("home_position");
        table_columns.add("image_large");
        table_columns.add("thumbnail_large");
        table_columns.add("content");
        table_columns.add("lead");

        String selection = sArticleLanguageSelection;

        // After this and the format call, the article filter reads "article.language LIKE '%en%'
        // AND article.enabled = 1 AND article.published = 1 ". The number of arguments must match
        // the number of "%s": too few throws, and extra ones are ignored.
        selection = selection.replace("?", "%s");

        String queryStringFormat = String.format(selection, language,"1","1");

        String unionArticleQuery = sArticleQueryBuilder.buildUnionSubQuery("content_type", total_projection, table_columns, table_columns.size(), "article",queryStringFormat,null,null);

        String[] live_projection = {
                "content_type",
                "_id", "language", "article_id", "title", "slug", "home_position",
                "live",
                "image_horizontal_large", "image_vertical_large",
                "marquee", "content", "lead", "match_time", "secondary_score_title",
                    "home_club_name", "home_club_logo", "home_club_code", "home_club_score", "home_club_score_secondary",
                    "away_club_name", "away_club_logo", "away_club_code", "away_club_score", "away_club_score_secondary",
                "video_id", "video_source",
                "image_large", "thumbnail_large" };

        Set<String> table_columns_live = new HashSet<String>();
        table_columns_live.add("_id");
        table_columns_live.add("language");
        table_columns_live.add("article_id");
        table_columns_live.add("title");
        table_columns_live.add("slug");
        table_columns_live.add("home_position");
        table_columns_live.add("image_horizontal_large");
        table_columns_live.add("image_vertical_large");
        table_columns_live.add("live");
        table_columns_live.add("marquee");
        table_columns_live.add("content");
        table_columns_live.add("lead");
        table_columns_live.add("match_time");
        table_columns_live.add("secondary_score_title");
        table_columns_live.add("home_club_name");
        table_columns_live.add("home_club_logo");
        table_columns_live.add("home_club_code");
        table_columns_live.add("home_club_score");
        table_columns_live.add("home_club_score_secondary");
        table_columns_live.add("away_club_name");
        table_columns_live.add("away_club_logo");
        table_columns_live.add("away_club_code");
        table_columns_live.add("away_club_score");
        table_columns_live.add("away_club_score_secondary");

        String liveSelection = sLiveLanguageSelection;

        liveSelection = liveSelection.replace("?", "%s");

        String queryStringFormatLive = String.format(liveSelection, language,"1","1");

        String unionLiveArticleQuery = sLiveQueryBuilder.buildUnionSubQuery("content_type", live_projection, table_columns_live, table_columns_live.size(), "live",queryStringFormatLive,null,null);

        String[] video_projection = {
                "content_type",
                "_id", "language", "video_id", "title", "slug", "home_position",
                "image_horizontal_large", "image_vertical_large",
                "video_source",
                "content", "lead",
                "live", "article_id",
                "image_large", "thumbnail_large",
                "marquee", "match_time", "secondary_score_title",
                    "home_club_name", "home_club_logo", "home_club_code", "home_club_score", "home_club_score_secondary",
                "away_club_name", "away_club_logo", "away_club_code", "away_club_score", "away_club_score_secondary" };

        Set<String> table_columns_video = new HashSet<String>();
        table_columns_video.add("_id");
        table_columns_video.add("language");
        table_columns_video.add("video_id");
        table_columns_video.add("title");
        table_columns_video.add("slug");
        table_columns_video.add("home_position");
        table_columns_video.add("image_horizontal_large");
        table_columns_video.add("image_vertical_large");
        table_columns_video.add("video_source");


        String videoSelection = sVideoLanguageSelection;

        videoSelection = videoSelection.replace("?", "%s");

        // The video selection has a fourth placeholder, so a fourth "1" is passed.
        String queryStringFormatVideo = String.format(videoSelection, language,"1","1", "1");

        String unionVideoArticleQuery = sVideoQueryBuilder.buildUnionSubQuery("content_type", video_projection, table_columns_video, table_columns_video.size(), "video",queryStringFormatVideo,null,null);

        // All rows are sorted together by home_position, highest first, and then cut to the limit.
        // For example, a limit of 10 keeps the ten highest positions across the three tables.
        String unionQuery = qb.buildUnionQuery(new String[]{unionArticleQuery,unionLiveArticleQuery,unionVideoArticleQuery}, "home_position DESC", String.valueOf(limit));

        // The cursor is returned open to the caller, who closes it.
        NewsDbHelper dbHelper = new NewsDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        @SuppressLint("Recycle")
        Cursor cursor = db.rawQuery(unionQuery,null);

        return cursor;
    }

    public static Cursor getLiveArticles(Context context, int limit){

        Uri liveWithLanguageURI = NewsContract.LiveBlogArticleEntry.buildLiveWithLanguage(LocaleManager.getInstance(context).getLanguageCode());
        String sortOrder = "position DESC LIMIT 0, "+limit;

        return context.getContentResolver().query(liveWithLanguageURI, null, null, null, sortOrder);

    }

    public static Cursor getVideos(Context context, int limit){

        Uri videosWithLanguageURI = NewsContract.VideoEntry.buildVideoWithLanguage(LocaleManager.getInstance(context).getLanguageCode());
        String sortOrder = "position DESC LIMIT 0, "+limit;

        return context.getContentResolver().query(videosWithLanguageURI, null, null, null, sortOrder);

    }

    /**
     * Returns the source and title of one video in the current language. When several rows match,
     * the sort puts the highest video_id first. Throws when no row matches.
     */
    public static Cursor getVideoById(String videoID, Context context) throws Exception{

        NewsDbHelper newsDbHelper = new NewsDbHelper(context);
        SQLiteDatabase db = newsDbHelper.getReadableDatabase();

        String[] projection = {"video_source", "title"};
        String sortOrder = "video_id DESC";

        String[] selectedArgs = {LocaleManager.getInstance(context).getLanguageCode(), videoID};

        Cursor cursor = db.query(
                "video",
                projection,
                selectionVideoById,
                selectedArgs,
                null,
                null,
                sortOrder
        );

        // The cursor is handed back positioned on its first row, so callers read columns without
        // moving it. An empty result closes the cursor and database before throwing.
        if(cursor.getCount() > 0L){

            cursor.moveToFirst();
            db.close();

            return cursor;
        }else{
            cursor.close();
            db.close();
            throw new Exception("Failed retrieving 433 video by id");
        }

    }


    /**
     * Works like getVideoById on the article table, returning slug, title, lead, thumbnail_large
     * and content.
     */
    public static Cursor getArticleById(String articleID, Context context) throws Exception{

        NewsDbHelper newsDbHelper = new NewsDbHelper(context);
        SQLiteDatabase db = newsDbHelper.getReadableDatabase();

        String[] projection = {"slug", "title", "lead", "thumbnail_large", "content"};
        String sortOrder = "article_id DESC";

        String[] selectedArgs = {LocaleManager.getInstance(context).getLanguageCode(), articleID};

        Cursor cursor = db.query(
                "article",
                projection,
                selectionArticleById,
                selectedArgs,
                null,
                null,
                sortOrder
        );

        if(cursor.getCount() > 0L){

            cursor.moveToFirst();
            db.close();

            return cursor;
        }else{
            cursor.close();
            db.close();
            throw new Exception("Failed retrieving 433 article by id");
        }
    }

    /**
     * Works like getArticleById on live_blog_article, with image_vertical_large in place of
     * thumbnail_large.
     */
    public static Cursor getLiveArticleById(String articleID, Context context) throws Exception{

        NewsDbHelper newsDbHelper = new NewsDbHelper(context);
        SQLiteDatabase db = newsDbHelper.getReadableDatabase();

        String[] projection = {"slug", "title", "lead", "image_vertical_large", "content"};
        String sortOrder = "article_id DESC";

        String[] selectedArgs = {LocaleManager.getInstance(context).getLanguageCode(), articleID};

        Cursor cursor = db.query(
                "live_blog_article",
                projection,
                selectionLiveArticleById,
                selectedArgs,
                null,
                null,
                sortOrder
        );

        if(cursor.getCount() > 0L){

            cursor.moveToFirst();
            db.close();

            return cursor;
        }else{
            cursor.close();
            db.close();
            throw new Exception("Failed retrieving 433 article by id");
        }

    }

    /**
     * Looks up a cached image in the image database. Its columns come in the order that the index
     * constants in TizenContract.TizenImageEntry assume. TizenArticleParser treats a count of
     * exactly one as already cached.
     */
    public static Cursor getImageById(String imageID, Context context) throws Exception{

        TizenDatabaseHelper tizenDatabaseHelper = new TizenDatabaseHelper(context);
        SQLiteDatabase db = tizenDatabaseHelper.getReadableDatabase();

        String[] projection = {TizenContract.TizenImageEntry.COLUMN_ID,TizenContract.TizenImageEntry.COLUMN_BASE_64,TizenContract.TizenImageEntry.COLUMN_URL};
        String sortOrder = TizenContract.TizenImageEntry.COLUMN_ID+ " DESC";

        String[] selectedArgs = {imageID};

        Cursor cursor = db.query(
                TizenContract.TizenImageEntry.TABLE_NAME,
                projection,
                selectionImageById,
                selectedArgs,
                null,
                null,
                sortOrder
        );

        // An empty result is still returned: moveToFirst then returns false, so callers must check
        // getCount before reading.
        if(cursor != null){

            cursor.moveToFirst();
            db.close();

            return cursor;
        }else{
            throw new Exception("Failed retrieving Tizen image");
        }
    }

}
