package com.by.fourthreethree.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsContract {

    /**
     * ContentResolver routes a URI to the provider registered under its authority, so every URI
     * built in this class goes to the same provider.
     */
    public static final String CONTENT_AUTHORITY = "com.by.fourthreethree";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_ARTICLE = "article";
    public static final String PATH_COMBINED = "combined";
    public static final String PATH_ADVERTISEMENT = "advertisement";
    public static final String PATH_LIVE_BLOG_ARTICLE = "live";
    public static final String PATH_VIDEO = "video";

    /**
     * The quoted T is a literal separator, and Z writes a numeric offset such as +0100. Because
     * the text carries its own zone, parsing it back gives the same instant whatever the device's
     * zone is.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";





    /**
     * Describes the video table: the BaseColumns _ID is the local row key, and video_id together
     * with language is the remote identity. Its URI shapes are /video, /video/<id>,
     * /video/<language> and /video/slug/<slug>/<vid>/<language>.
     */
    public static final class VideoEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_VIDEO).build();
        /**
         * The dir base type gives "vnd.android.cursor.dir/com.by.fourthreethree/video", the MIME
         * type for a set of rows. CONTENT_ITEM_TYPE uses the item base type for a single row.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_VIDEO;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_VIDEO;
        public static final String TABLE_NAME = PATH_VIDEO;

        // COLUMNS
        public static final String COLUMN_VIDEO_ID = "video_id";
        public static final String COLUMN_LANGUAGE = "language";
        public static final String COLUMN_SLUG = "slug";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_IMAGE_VERTICAL_LARGE = "image_vertical_large";
        public static final String COLUMN_IMAGE_HORIZONTAL_LARGE = "image_horizontal_large";
        public static final String COLUMN_POSITION = "position";
        public static final String COLUMN_ENABLED = "enabled";
        public static final String COLUMN_PUBLISHED = "published";
        public static final String COLUMN_VIDEO_SOURCE = "video_source";
        public static final String COLUMN_DISPLAYED_IN_FEED = "displayed_in_feed";
        public static final String COLUMN_HOME_POSITION = "home_position";
        public static final String COLUMN_CONTENT_TYPE = "content_type";

        public static Uri buildVideoUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Puts the language at segment index 1: "en" gives /video/en, which getLanguageFromUri
         * reads back.
         */
        public static Uri buildVideoWithLanguage(String language) {
            return CONTENT_URI.buildUpon().appendPath(language).build();
        }

        /**
         * Example: ("goal", 7, "en") gives /video/slug/goal/7/en, with segments [video, slug,
         * goal, 7, en]. That layout is why the getters below use indexes 2, 3 and 4. The literal
         * "slug" at index 1 keeps this shape apart from the language-only one.
         */
        public static Uri buildVideoWithSlugAndId(String slug, int vid, String language) {
            return CONTENT_URI.buildUpon()
                    .appendPath("slug").appendPath(slug)
                    .appendPath(Integer.toString(vid))
                    .appendPath(language).build();
        }

        /**
         * These getters index getPathSegments directly. A URI with too few segments throws
         * IndexOutOfBoundsException, and a URI from a different builder returns whatever segment
         * sits at that position.
         */
        public static String getSlugFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }
        /**
         * Returns the video id as the String segment written by Integer.toString, so a caller
         * needing a number must parse it.
         */
        public static String getIdFromUri(Uri uri) {
            return uri.getPathSegments().get(3);
        }
        /**
         * Valid only for /video/<language>; on a slug URI, index 1 holds the literal "slug".
         */
        public static String getLanguageFromUri(Uri uri) { return uri.getPathSegments().get(1); }
        public static String getLanguageFromSlugUri(Uri uri) {
            return uri.getPathSegments().get(4);
        }
        
    }





    /**
     * The column names repeat those of the other entries. Both the
     * "image_vertical_large"/"image_horizontal_large" naming of the video and live tables and the
     * "thumbnail_large"/"image_large" naming of the article table are kept here under separate
     * constants.
     */
    public static final class CombinedEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_COMBINED).build();
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_COMBINED;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_COMBINED;

        // COLUMNS
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_LANGUAGE = "language";
        public static final String COLUMN_SLUG = "slug";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_LEAD = "lead";
        public static final String COLUMN_MARQUEE = "marquee";
        public static final String COLUMN_MATCH_TIME = "match_time";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_IMAGE_VERTICAL_LARGE = "image_vertical_large";
        public static final String COLUMN_IMAGE_HORIZONTAL_LARGE = "image_horizontal_large";

        public static final String COLUMN_ARTICLE_ID = "article_id";
        public static final String COLUMN_VIDEO_ID = "video_id";
        public static final String COLUMN_ARTICLE_IMAGE_VERTICAL_LARGE = "thumbnail_large";
        public static final String COLUMN_ARTICLE_IMAGE_HORIZONTAL_LARGE = "image_large";

        public static final String COLUMN_CONTENT_TYPE = "content_type";
        public static final String COLUMN_HOME_POSITION = "home_position";
        public static final String COLUMN_VIDEO_SOURCE = "video_source";
        public static final String COLUMN_LIVE = "live";
        public static final String COLUMN_HOME_CLUB_NAME = "home_club_name";
        public static final String COLUMN_HOME_CLUB_LOGO = "home_club_logo";
        public static final String COLUMN_HOME_CLUB_CODE = "home_club_code";
        public static final String COLUMN_HOME_CLUB_SCORE = "home_club_score";
        public static final String COLUMN_HOME_CLUB_SCORE_SECONDARY = "home_club_score_secondary";
        public static final String COLUMN_AWAY_CLUB_NAME = "away_club_name";
        public static final String COLUMN_AWAY_CLUB_LOGO = "away_club_logo";
        public static final String COLUMN_AWAY_CLUB_CODE = "away_club_code";
        public static final String COLUMN_AWAY_CLUB_SCORE = "away_club_score";
        public static final String COLUMN_AWAY_CLUB_SCORE_SECONDARY = "away_club_score_secondary";
        public static final String COLUMN_SECONDARY_SCORE_TITLE = "secondary_score_title";




        /**
         * For example, 42 gives /combined/42.
         */
        public static Uri buildACombinedUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri buildCombinedWithLanguage(String language) {
            return CONTENT_URI.buildUpon().appendPath(language).build();
        }

        /**
         * "en" gives /combined/first/en, with segments [combined, first, en], so the language is
         * at index 2 and is read by getLanguageFromFirstUri. getLanguageFromUri on this URI would
         * return "first".
         */
        public static Uri buildCombinedFirstWithLanguage(String language) {
            return CONTENT_URI.buildUpon().appendPath("first").appendPath(language).build();
        }

        /**
         * Matches only the /combined/<language> shape from buildCombinedWithLanguage.
         */
        public static String getLanguageFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static String getLanguageFromFirstUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }
        
    }




    public static final class LiveBlogArticleEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_LIVE_BLOG_ARTICLE).build();
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_LIVE_BLOG_ARTICLE;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_LIVE_BLOG_ARTICLE;
        /**
         * Unlike the other entries, the URI path here is "live" while the table is
         * "live_blog_article", so the path string cannot be used as the table name.
         */
        public static final String TABLE_NAME = "live_blog_article";

        // COLUMNS
        public static final String COLUMN_ARTICLE_ID = "article_id";
        public static final String COLUMN_LANGUAGE = "language";
        public static final String COLUMN_SLUG = "slug";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_MATCH_TIME = "match_time";
        public static final String COLUMN_LEAD = "lead";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_IMAGE_VERTICAL_LARGE = "image_vertical_large";
        public static final String COLUMN_IMAGE_HORIZONTAL_LARGE = "image_horizontal_large";
        public static final String COLUMN_DATETEXT = "date";
        public static final String COLUMN_POSITION = "position";
        public static final String COLUMN_ENABLED = "enabled";
        public static final String COLUMN_PUBLISHED = "published";
        public static final String COLUMN_MARQUEE = "marquee";
        public static final String COLUMN_LIVE = "live";
        public static final String COLUMN_HOME_POSITION = "home_position";
        public static final String COLUMN_CONTENT_TYPE = "content_type";
        public static final String COLUMN_HOME_CLUB_NAME = "home_club_name";
        public static final String COLUMN_HOME_CLUB_LOGO = "home_club_logo";
        public static final String COLUMN_HOME_CLUB_CODE = "home_club_code";
        public static final String COLUMN_HOME_CLUB_SCORE = "home_club_score";
        public static final String COLUMN_HOME_CLUB_SCORE_SECONDARY = "home_club_score_secondary";
        public static final String COLUMN_AWAY_CLUB_NAME = "away_club_name";
        public static final String COLUMN_AWAY_CLUB_LOGO = "away_club_logo";
        public static final String COLUMN_AWAY_CLUB_CODE = "away_club_code";
        public static final String COLUMN_AWAY_CLUB_SCORE = "away_club_score";
        public static final String COLUMN_AWAY_CLUB_SCORE_SECONDARY = "away_club_score_secondary";
        public static final String COLUMN_SECONDARY_SCORE_TITLE = "secondary_score_title";

        /**
         * For example, 42 gives /live/42.
         */
        public static Uri buildLiveUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri buildLiveWithLanguage(String language) {
            return CONTENT_URI.buildUpon().appendPath(language).build();
        }

        /**
         * Same layout as the video slug URI: /live/slug/<slug>/<aid>/<language>, read back by the
         * getters at indexes 2, 3 and 4.
         */
        public static Uri buildLiveWithSlugAndId(String slug, int aid, String language) {
            return CONTENT_URI.buildUpon()
                    .appendPath("slug").appendPath(slug)
                    .appendPath(Integer.toString(aid))
                    .appendPath(language).build();
        }

        public static String getSlugFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }
        public static String getIdFromUri(Uri uri) {
            return uri.getPathSegments().get(3);
        }
        /**
         * Index 1 is the language only on /live/<language>; on a slug URI it is the literal
         * "slug".
         */
        public static String getLanguageFromUri(Uri uri) { return uri.getPathSegments().get(1); }
        public static String getLanguageFromSlugUri(Uri uri) {
            return uri.getPathSegments().get(4);
        }

    }





    /**
     * Article URIs have the most shapes. The notify and search builders put a literal at index 1,
     * which shifts the language to index 2 or 3, and each shape has its own language getter.
     */
    public static final class ArticleEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE).build();
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ARTICLE;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ARTICLE;
        public static final String TABLE_NAME = PATH_ARTICLE;

        // COLUMNS
        public static final String COLUMN_ARTICLE_ID = "article_id";
        public static final String COLUMN_LANGUAGE = "language";
        public static final String COLUMN_SLUG = "slug";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_LEAD = "lead";
        public static final String COLUMN_CONTENT = "content";
        /**
         * The constant names match the live and video entries, but the stored column names are
         * "thumbnail_large", "image_small" and "image_large".
         */
        public static final String COLUMN_IMAGE_VERTICAL_LARGE = "thumbnail_large";
        public static final String COLUMN_IMAGE_HORIZONTAL_SMALL = "image_small";
        public static final String COLUMN_IMAGE_HORIZONTAL_LARGE = "image_large";
        public static final String COLUMN_DATETEXT = "date";
        public static final String COLUMN_POSITION = "position";
        public static final String COLUMN_NOTIFY = "notify";
        public static final String COLUMN_ENABLED = "enabled";
        public static final String COLUMN_PUBLISHED = "published";
        public static final String COLUMN_SUBTITLE = "subtitle";
        public static final String COLUMN_LIVE = "live";
        public static final String COLUMN_HOME_POSITION = "home_position";
        public static final String COLUMN_CONTENT_TYPE = "content_type";

        public static Uri buildArticleUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri buildArticleWithLanguage(String language) {
            return CONTENT_URI.buildUpon().appendPath(language).build();
        }

        /**
         * "en" gives /article/notify/en, with segments [article, notify, en];
         * getLanguageFromNotifyUri reads index 2.
         */
        public static Uri buildArticleWithLanguageAndNotify(String language) {
            return CONTENT_URI.buildUpon().appendPath("notify").appendPath(language).build();
        }

        /**
         * ("goal", 7, "en") gives /article/slug/goal/7/en: slug at index 2, id at 3, language at
         * 4.
         */
        public static Uri buildArticleWithSlugAndId(String slug, int aid, String language) {
            return CONTENT_URI.buildUpon()
                    .appendPath("slug").appendPath(slug)
                    .appendPath(Integer.toString(aid))
                    .appendPath(language).build();
        }

        /**
         * appendPath encodes the query, and getPathSegments decodes it. So ("cup final", "en")
         * becomes /article/search/cup%20final/en, and getSearchQueryFromUri returns "cup final"
         * with the language at index 3. A slash in the query also stays inside one segment.
         */
        public static Uri buildArticleSearchQuery(String query, String language) {
            return CONTENT_URI.buildUpon().appendPath("search").appendPath(query).appendPath(language).build();
        }

        /**
         * getSlugFromUri and getSearchQueryFromUri both read index 2. Which one is meaningful
         * depends on whether the URI carries "slug" or "search" at index 1.
         */
        public static String getSlugFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }
        public static String getIdFromUri(Uri uri) {
            return uri.getPathSegments().get(3);
        }
        public static String getSearchQueryFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }
        public static String getLanguageFromUri(Uri uri) { return uri.getPathSegments().get(1); }
        public static String getLanguageFromSearchUri(Uri uri) {
            return uri.getPathSegments().get(3);
        }
        public static String getLanguageFromSlugUri(Uri uri) {
            return uri.getPathSegments().get(4);
        }
        public static String getLanguageFromNotifyUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }

    }





    /**
     * Has only id and language builders. The BaseColumns _ID here is a plain INTEGER PRIMARY KEY
     * in NewsDbHelper, unlike the other tables.
     */
    public static final class AdvertisementEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ADVERTISEMENT).build();
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ADVERTISEMENT;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ADVERTISEMENT;
        public static final String TABLE_NAME = PATH_ADVERTISEMENT;

        // COLUMNS
        public static final String COLUMN_ADVERTISEMENT_ID = "advertisement_id";
        public static final String COLUMN_LANGUAGE = "language";
        public static final String COLUMN_TEXT = "text";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_IMAGE = "image";
        public static final String COLUMN_ENABLED = "enabled";
        public static final String COLUMN_VIDEO_SOURCE = "video_source";

        public static Uri buildAdvertisementUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri buildAdvertisementWithLanguage(String language) {
            return CONTENT_URI.buildUpon().appendPath(language).build();
        }

    }





    /**
     * Formats in the device's default time zone, with the offset included. A new SimpleDateFormat
     * is made per call because instances hold mutable state and are not thread-safe.
     * Locale.ENGLISH keeps digits and text fixed whatever the device locale is.
     */
    public static String getDbDateString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * On a ParseException it prints the stack trace and returns null, so text lacking the offset
     * or the T gives null rather than an exception. SimpleDateFormat.parse reads from the start
     * and may ignore trailing text after a match.
     */
    public static Date getDateFromDb(String dateText) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        try {
            return sdf.parse(dateText);
        } catch ( ParseException e ) {
            e.printStackTrace();
        }
        return null;
    }

}
