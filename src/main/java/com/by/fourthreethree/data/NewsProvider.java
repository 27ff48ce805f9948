/*
 * Serves the app's news database to content resolvers. Each URI is matched to a numeric code.
 * Reads go through per-table helpers that fix the language, enabled and published filters, and
 * writes go straight to one of four tables. Every returned cursor is registered for notification
 * on the requested URI, and the write paths send change notices on the URI they were given. The
 * combined feed escapes the language into three per-table union sub queries and joins them into
 * one raw query. The call entry point and deleteSelection prune disabled, unpublished or old rows
 * by reusing delete, and every path depends on the helper that onCreate creates.
 */
package com.by.fourthreethree.data;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Customised content provider, used as single point for accessing sql lite database.
 * Intended use is with a {@link com.by.fourthreethree.data.NewsContract}
 */
public class NewsProvider extends ContentProvider {
    public final String LOG_TAG = NewsProvider.class.getSimpleName();

    /* uri matcher */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /* query related statics */
    private static final SQLiteQueryBuilder sArticleQueryBuilder;
    private static final SQLiteQueryBuilder sLiveQueryBuilder;
    private static final SQLiteQueryBuilder sVideoQueryBuilder;
    private static final SQLiteQueryBuilder sAdvertisementQueryBuilder;

    /**
     * Five placeholders, filled in order by getArticleBySlugAndId: slug, id, language pattern,
     * then "1" for enabled and published. LIKE on the slug has no wildcards, so it still compares
     * whole values, but in SQLite's default behaviour it ignores ASCII case.
     */
    private static final String sSlugAndIdSelection =
            "article.slug LIKE ? AND " +
            "article.article_id = ? AND " +
            "article.language LIKE ? AND " +
            "article.enabled = ? AND " +
            "article.published = ? ";

    /**
     * Used alone by getArticleByLanguage, and with a notify condition appended by
     * getArticleByLanguageAndNotify. The trailing space lets that appended text follow directly.
     */
    private static final String sArticleLanguageSelection =
            "article.language LIKE ? AND " +
            "article.enabled = ? AND " +
            "article.published = ? ";

    /**
     * Same shape as sSlugAndIdSelection but on the live_blog_article table; getLiveBySlugAndId
     * binds the same five values in the same order.
     */
    private static final String sLiveSlugAndIdSelection =
            "live_blog_article.slug LIKE ? AND " +
            "live_blog_article.article_id = ? AND " +
            "live_blog_article.language LIKE ? AND " +
            "live_blog_article.enabled = ? AND " +
            "live_blog_article.published = ? ";

    private static final String sLiveLanguageSelection =
            "live_blog_article.language LIKE ? AND " +
            "live_blog_article.enabled = ? AND " +
            "live_blog_article.published = ? ";

    /**
     * The id placeholder compares video.video_id, not an article_id column, so the bound id must
     * be the video's own id.
     */
    private static final String sVideoSlugAndIdSelection =
            "video.slug LIKE ? AND " +
            "video.video_id = ? AND " +
            "video.language LIKE ? AND " +
            "video.enabled = ? AND " +
            "video.published = ? ";

    /**
     * Unlike the article and live language filters, video lists also require displayed_in_feed, so
     * the caller binds four values instead of three.
     */
    private static final String sVideoLanguageSelection =
            "video.language LIKE ? AND " +
            "video.enabled = ? AND " +
            "video.published = ? AND " +
            "video.displayed_in_feed = ? ";

    /**
     * The parentheses keep the OR of the three text columns apart from the AND filters. AND binds
     * tighter than OR, so without them a title or lead match alone would pass regardless of
     * language, enabled or published.
     */
    private static final String sSearchSelection =
            "(article.title LIKE ? OR " +
            "article.lead LIKE ? OR " +
            "article.content LIKE ? )AND " +
            "article.language LIKE ? AND " +
            "article.enabled = ? AND " +
            "article.published = ? ";

    /* uri types */
    private static final int ARTICLE                    = 100;
    private static final int ARTICLE_WITH_SLUG_AND_ID   = 101;
    private static final int ARTICLE_SEARCH             = 102;
    private static final int ARTICLE_NOTIFY             = 103; // small subset used for notifications
    private static final int LIVE                       = 200;
    private static final int LIVE_WITH_SLUG_AND_ID      = 201;
    private static final int VIDEO                      = 300;
    private static final int VIDEO_WITH_SLUG_AND_ID     = 301;
    private static final int COMBINED                   = 400;
    private static final int COMBINED_FIRST             = 401;
    private static final int ADVERTISEMENT               = 900;

    /**
     * Set in onCreate. Every read and write path dereferences it, so it must be set before any of
     * them runs.
     */
    private NewsDbHelper mOpenHelper;

    /**
     * Builds the path tree the matcher walks segment by segment. '*' accepts any single segment
     * and '#' accepts only digits, so a slug URI whose id segment is not numeric matches nothing
     * and query then throws. Within one parent, UriMatcher tries children in the order they were
     * added and does not backtrack, which is why the literal slug, search and notify paths are
     * registered before the wildcard.
     */
    static UriMatcher buildUriMatcher() {
        // uri matcher, used to map uri to action + table
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Incoming URIs must carry exactly this authority; any other authority falls to NO_MATCH
        // and every operation throws.
        final String authority = "com.by.fourthreethree";

        // .../article
        matcher.addURI(authority, "article/slug/*/#/*", ARTICLE_WITH_SLUG_AND_ID);
        matcher.addURI(authority, "article/search/*/*", ARTICLE_SEARCH);
        matcher.addURI(authority, "article/notify/*", ARTICLE_NOTIFY);
        // Registered after the literal branches. A two-segment URI whose second segment is exactly
        // slug, search or notify therefore enters that branch, which has no code at that depth,
        // and yields no match instead of ARTICLE.
        matcher.addURI(authority, "article/*", ARTICLE);
        // .../live
        matcher.addURI(authority, "live/slug/*/#/*", LIVE_WITH_SLUG_AND_ID);
        matcher.addURI(authority, "live/*", LIVE);
        // .../video
        matcher.addURI(authority, "video/slug/*/#/*", VIDEO_WITH_SLUG_AND_ID);
        matcher.addURI(authority, "video/*", VIDEO);
        // .../combined
        matcher.addURI(authority, "combined/first/*", COMBINED_FIRST);
        matcher.addURI(authority, "combined/*", COMBINED);
        matcher.addURI(authority, "advertisement/*", ADVERTISEMENT);

        return matcher;
    }

    @Override
    public String getType(Uri uri) {

        // Collection URIs report a vnd.android.cursor.dir type and single-item slug URIs a
        // vnd.android.cursor.item type; COMBINED_FIRST also reports the item form.
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case ARTICLE:
                return "vnd.android.cursor.dir/com.by.fourthreethree/article";
            case ARTICLE_SEARCH:
                return "vnd.android.cursor.dir/com.by.fourthreethree/article";
            case ARTICLE_WITH_SLUG_AND_ID:
                return "vnd.android.cursor.item/com.by.fourthreethree/article";
            case ARTICLE_NOTIFY:
                return "vnd.android.cursor.dir/com.by.fourthreethree/article";
            case LIVE:
                return "vnd.android.cursor.dir/com.by.fourthreethree/live";
            case LIVE_WITH_SLUG_AND_ID:
                return "vnd.android.cursor.item/com.by.fourthreethree/live";
            case VIDEO:
                return "vnd.android.cursor.dir/com.by.fourthreethree/video";
            case VIDEO_WITH_SLUG_AND_ID:
                return "vnd.android.cursor.item/com.by.fourthreethree/video";
            case COMBINED_FIRST:
                return "vnd.android.cursor.item/com.by.fourthreethree/combined";
            case COMBINED:
                return "vnd.android.cursor.dir/com.by.fourthreethree/combined";
            case ADVERTISEMENT:
                return "vnd.android.cursor.dir/com.by.fourthreethree/advertisement";
            default:
                // Unmatched URIs, including NO_MATCH, end here with an exception rather than a
                // null type.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /* sanitize database based on parameters passed */
    @Override
    public Bundle call(@NonNull String callingMethod, String arg, Bundle extras) {

        // arg carries the table URI to prune. The method name picks the column condition, and each
        // of the three accepted names is passed unchanged as the selector of deleteSelection.
        Uri uri = Uri.parse(arg);
        // Any exception from pruning is logged and swallowed. The caller receives null in every
        // case and cannot tell whether rows were removed.
        try {
            switch (callingMethod) {
                case "published":
                    // delete all unpublished content
                    deleteSelection(uri, callingMethod);
                    break;
                case "enabled":
                    // delete all disabled content
                    deleteSelection(uri, callingMethod);
                    break;
                case "date":
                    // delete all content older than two months
                    deleteSelection(uri, callingMethod);
                    break;
                default:
                    Log.d(LOG_TAG, "unable to sanitize method: "+callingMethod);
                    break;
            }
        } catch(Exception e) {
            Log.d(LOG_TAG, "exception: "+e.getMessage());
        }
        return null;
    }

    /**
     * Reads slug, numeric id and language from the slug URI and binds them with "1" for enabled
     * and published, so disabled or unpublished rows never come back even when slug and id match.
     * The language is wrapped in %, so LIKE finds it anywhere in the stored value: "en" becomes
     * "%en%" and also matches a stored value that merely contains en.
     */
    private Cursor getArticleBySlugAndId(Uri uri, String[] projection, String sortOrder) {

        String slug = NewsContract.ArticleEntry.getSlugFromUri(uri);
        String articleId = NewsContract.ArticleEntry.getIdFromUri(uri);
        String language = NewsContract.ArticleEntry.getLanguageFromSlugUri(uri);
        String enabled = "1";
        String published = "1";
        String[] selectionArgs = new String[]{slug, articleId,
                "%"+language+"%", enabled, published};

        Cursor cursor = sArticleQueryBuilder.query(
                mOpenHelper.getReadableDatabase(),
                projection,
                sSlugAndIdSelection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // Registers the cursor for this item URI so observers of it are told about changes; query
        // sets the same URI again before returning.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * The search text becomes one substring pattern, for example goal becomes %goal%. It is bound
     * three times so it is tested against title, lead and content, then the language pattern and
     * the two flags follow, matching the six placeholders of sSearchSelection in order. A % or _
     * inside the search text acts as a LIKE wildcard.
     */
    private Cursor getArticleBySearchQuery(Uri uri, String[] projection, String sortOrder) {

        String query = NewsContract.ArticleEntry.getSearchQueryFromUri(uri);
        query = "%"+query+"%";
        String language = NewsContract.ArticleEntry.getLanguageFromSearchUri(uri);
        String enabled = "1";
        String published = "1";
        String[] selectionArgs = new String[]{query, query, query, "%"+language+"%", enabled, published};

        // No notification URI is set here; query adds it before returning the cursor.
        return sArticleQueryBuilder.query(
                mOpenHelper.getReadableDatabase(),
                projection,
                sSearchSelection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
    }

    /**
     * Lists every enabled and published article whose language contains the URI's language,
     * ordered by the caller's sortOrder. The caller's selection plays no part.
     */
    private Cursor getArticleByLanguage(Uri uri, String[] projection, String sortOrder) {

        String language = NewsContract.ArticleEntry.getLanguageFromUri(uri);
        String enabled = "1";
        String published = "1";
        String[] selectionArgs = new String[]{"%"+language+"%", enabled, published};

        return sArticleQueryBuilder.query(
                mOpenHelper.getReadableDatabase(),
                projection,
                sArticleLanguageSelection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
    }

    /**
     * Appends article.notify = ? to the language filter and binds a fourth "1". The limit "0, 1"
     * means offset 0 and count 1, so the cursor holds at most the first matching row in sortOrder.
     */
    private Cursor getArticleByLanguageAndNotify(Uri uri, String[] projection, String sortOrder) {

        String language = NewsContract.ArticleEntry.getLanguageFromNotifyUri(uri);
        String enabled = "1";
        String published = "1";
        String notify = "1";
        String[] selectionArgs = new String[]{"%"+language+"%", enabled, published, notify};
        // sArticleLanguageSelection ends with a space, which keeps this concatenation valid SQL.
        String where = sArticleLanguageSelection+"AND article.notify = ? ";

        return sArticleQueryBuilder.query(
                mOpenHelper.getReadableDatabase(),
                projection,
                where,
                selectionArgs,
                null,
                null,
                sortOrder,
                "0, 1"
        );
    }

    /**
     * Same three filters as getArticleByLanguage, applied to live_blog_article through the live
     * query builder.
     */
    private Cursor getLiveByLanguage(Uri uri, String[] projection, String sortOrder) {

        String language = NewsContract.LiveBlogArticleEntry.getLanguageFromUri(uri);
        String enabled = "1";
        String published = "1";
        String[] selectionArgs = new String[]{"%"+language+"%", enabled, published};

        return sLiveQueryBuilder.query(
                mOpenHelper.getReadableDatabase(),
                projection,
                sLiveLanguageSelection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
    }

    /**
     * Live rows are keyed by article_id like articles, so the id read from the URI is bound
     * against live_blog_article.article_id.
     */
    private Cursor getLiveBySlugAndId(Uri uri, String[] projection, String sortOrder) {

        String slug = NewsContract.LiveBlogArticleEntry.getSlugFromUri(uri);
        String articleId = NewsContract.LiveBlogArticleEntry.getIdFromUri(uri);
        String language = NewsContract.LiveBlogArticleEntry.getLanguageFromSlugUri(uri);
        String enabled = "1";
        String published = "1";
        String[] selectionArgs = new String[]{slug, articleId,
                "%"+language+"%", enabled, published};

        Cursor cursor = sLiveQueryBuilder.query(
                mOpenHelper.getReadableDatabase(),
                projection,
                sLiveSlugAndIdSelection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * Binds a fourth "1" for displayed_in_feed, so videos hidden from the feed are left out of
     * this list while getVideoBySlugAndId still returns them.
     */
    private Cursor getVideoByLanguage(Uri uri, String[] projection, String sortOrder) {

        String language = NewsContract.VideoEntry.getLanguageFromUri(uri);
        String enabled = "1";
        String published = "1";
        String feed = "1";
        String[] selectionArgs = new String[]{"%"+language+"%", enabled, published, feed};

        return sVideoQueryBuilder.query(
                mOpenHelper.getReadableDatabase(),
                projection,
                sVideoLanguageSelection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
    }

    /**
     * Looks up one video by slug, video_id and language, with the enabled and published checks but
     * no feed check.
     */
    private Cursor getVideoBySlugAndId(Uri uri, String[] projection, String sortOrder) {

        String slug = NewsContract.VideoEntry.getSlugFromUri(uri);
        String videoId = NewsContract.VideoEntry.getIdFromUri(uri);
        String language = NewsContract.VideoEntry.getLanguageFromSlugUri(uri);
        String enabled = "1";
        String published = "1";
        String[] selectionArgs = new String[]{slug, videoId,
                "%"+language+"%", enabled, published};

        Cursor cursor = sVideoQueryBuilder.query(
                mOpenHelper.getReadableDatabase(),
                projection,
                sVideoSlugAndIdSelection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * The first-item URI has an extra segment, so the language is read with a different contract
     * helper. The query itself is shared, and the limit carried in sortOrder decides how many rows
     * come back.
     */
    private Cursor getCombinedFirstByLanguage(Uri uri, String[] projection, String sortOrder) {

        String language = NewsContract.CombinedEntry.getLanguageFromFirstUri(uri);
        return getCombinedByLanguage(uri, projection, sortOrder, language);
    }

    /**
     * Reads the language from the plain combined URI and runs the same union query as the
     * first-item path.
     */
    private Cursor getCombinedOtherByLanguage(Uri uri, String[] projection, String sortOrder) {

        String language = NewsContract.CombinedEntry.getLanguageFromUri(uri);
        return getCombinedByLanguage(uri, projection, sortOrder, language);
    }

    /**
     * Builds the feed across the article, live and video tables as one raw union query. Each sub
     * query is finished SQL text, so values cannot be bound later; instead the language is quoted
     * with sqlEscapeString and the flags are inlined. The projection argument is not used: every
     * row carries the fixed column list below plus content_type naming its source. sortOrder must
     * be non-null and is consumed as the limit, not as an ordering.
     */
    private Cursor getCombinedByLanguage(Uri uri, String[] projection, String sortOrder, String language) {

        // quoted and escaped, as the value is written straight into the union sub queries
        language = DatabaseUtils.sqlEscapeString("%"+language+"%");

        // These are inlined without quotes into the selections below, giving conditions such as
        // enabled = 1.
        final String enabled = "1";
        final String published = "1";
        final String feed = "1";

        // A fresh builder with no tables, used only to join the finished sub queries.
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        /* union query sequence for article table */
        String[] zArticleProjection = {
                "content_type",
                "_id",
                "language",
                "article_id",
                "title",
                "slug",
                "home_position",
                "image_large",
                "thumbnail_large",
                "image_horizontal_large",
                "image_vertical_large",
                "live",
                "video_id",
                "video_source",
                "marquee",
                "match_time",
                "secondary_score_title",
                "home_club_name",
                "home_club_logo",
                "home_club_score",
                "home_club_score_secondary",
                "away_club_name",
                "away_club_logo",
                "away_club_score",
                "away_club_score_secondary" };
        // Only columns in this set are read from the article table. Every other entry of
        // zArticleProjection except content_type comes back as NULL in article rows, so article
        // rows carry no live, video or score values.
        Set<String> zArticleUnionTags = new HashSet<>();
        zArticleUnionTags.add("_id");
        zArticleUnionTags.add("language");
        zArticleUnionTags.add("article_id");
        zArticleUnionTags.add("title");
        zArticleUnionTags.add("slug");
        zArticleUnionTags.add("home_position");
        zArticleUnionTags.add("image_large");
        zArticleUnionTags.add("thumbnail_large");
        String zArticleSelection =
                "article.language LIKE ? "+
                "AND article.enabled = ? AND article.published = ? ";
        // Each ? becomes %s and is filled by String.format, turning the template into finished
        // SQL. With language en it reads article.language LIKE '%en%' AND article.enabled = 1 AND
        // article.published = 1. The escaped language is a format argument, so its % signs are not
        // read as format specifiers.
        zArticleSelection = String.format(zArticleSelection
                .replace("?", "%s"), language, enabled, published);
        // Produces a SELECT over the article table whose content_type column is the literal text
        // article, which lets readers tell each union row's source.
        final String zArticleUnionSubQuery = sArticleQueryBuilder.buildUnionSubQuery(
                "content_type",
                zArticleProjection,
                zArticleUnionTags,
                8,
                "article",
                zArticleSelection,
                null,
                null
        );

        /* union query sequence for live table */
        String[] zLiveProjection = {
                "content_type",
                "_id",
                "language",
                "article_id",
                "title",
                "slug",
                "home_position",
                "live",
                "image_horizontal_large",
                "image_vertical_large",
                "marquee",
                "match_time",
                "secondary_score_title",
                "home_club_name",
                "home_club_logo",
                "home_club_score",
                "home_club_score_secondary",
                "away_club_name",
                "away_club_logo",
                "away_club_score",
                "away_club_score_secondary",
                "video_id",
                "video_source",
                "image_large",
                "thumbnail_large"};
        // Live rows read their image, live flag, match and score columns, while video_id,
        // video_source, image_large and thumbnail_large come back NULL.
        Set<String> zLiveUnionTags = new HashSet<>();
        zLiveUnionTags.add("_id");
        zLiveUnionTags.add("language");
        zLiveUnionTags.add("article_id");
        zLiveUnionTags.add("title");
        zLiveUnionTags.add("slug");
        zLiveUnionTags.add("home_position");
        zLiveUnionTags.add("image_horizontal_large");
        zLiveUnionTags.add("image_vertical_large");
        zLiveUnionTags.add("live");
        zLiveUnionTags.add("marquee");
        zLiveUnionTags.add("match_time");
        zLiveUnionTags.add("secondary_score_title");
        zLiveUnionTags.add("home_club_name");
        zLiveUnionTags.add("home_club_logo");
        zLiveUnionTags.add("home_club_score");
        zLiveUnionTags.add("home_club_score_secondary");
        zLiveUnionTags.add("away_club_name");
        zLiveUnionTags.add("away_club_logo");
        zLiveUnionTags.add("away_club_score");
        zLiveUnionTags.add("away_club_score_secondary");

        String zLiveSelection =
                "live_blog_article.language LIKE ? AND " +
                "live_blog_article.enabled = ? AND " +
                "live_blog_article.published = ? ";
        // Same placeholder-to-%s substitution as the article selection, with three values in the
        // same order as the ? marks.
        zLiveSelection = String.format(zLiveSelection
                .replace("?", "%s"), language, enabled, published);
        // content_type is the literal live for these rows, not the table name live_blog_article.
        final String zLiveUnionSubQuery = sLiveQueryBuilder.buildUnionSubQuery(
                "content_type",
                zLiveProjection,
                zLiveUnionTags,
                20,
                "live",
                zLiveSelection,
                null,
                null
        );

        /* union query sequence for video table */
        String[] zVideoProjection = {
                "content_type",
                "_id",
                "language",
                "video_id",
                "title",
                "slug",
                "home_position",
                "image_horizontal_large",
                "image_vertical_large",
                "video_source",
                "live",
                "article_id",
                "image_large",
                "thumbnail_large",
                "marquee",
                "match_time",
                "secondary_score_title",
                "home_club_name",
                "home_club_logo",
                "home_club_score",
                "home_club_score_secondary",
                "away_club_name",
                "away_club_logo",
                "away_club_score",
                "away_club_score_secondary" };
        // Video rows read video_id and video_source. article_id, live, image_large,
        // thumbnail_large and all match and score columns come back NULL.
        Set<String> zVideoUnionTags = new HashSet<>();
        zVideoUnionTags.add("_id");
        zVideoUnionTags.add("language");
        zVideoUnionTags.add("video_id");
        zVideoUnionTags.add("title");
        zVideoUnionTags.add("slug");
        zVideoUnionTags.add("home_position");
        zVideoUnionTags.add("image_horizontal_large");
        zVideoUnionTags.add("image_vertical_large");
        zVideoUnionTags.add("video_source");
        String zVideoSelection =
                "video.language LIKE ? "+
                "AND video.enabled = ? AND video.published = ? "+
                "AND video.displayed_in_feed = ? ";
        // Four values here, the last one feed, so videos hidden from the feed never enter the
        // union.
        zVideoSelection = String.format(zVideoSelection
                .replace("?", "%s"), language, enabled, published, feed);
        final String zVideoUnionSubQuery = sVideoQueryBuilder.buildUnionSubQuery(
                "content_type",
                zVideoProjection,
                zVideoUnionTags,
                9,
                "video",
                zVideoSelection,
                null,
                null
        );

        // the remainder of the sort order is used as the limit of the union query
        sortOrder = sortOrder.replace("home_position DESC LIMIT ", "");

        // The ordering is fixed to home_position DESC across all three tables, and the stripped
        // sortOrder becomes the LIMIT: home_position DESC LIMIT 10 leaves 10. Any other sort text
        // is passed through whole as the limit clause, and a null sortOrder throws
        // NullPointerException at the replace above. SQLite pairs union columns by position, so
        // the result's column names come from the article projection, and each position holds
        // whatever the live and video arrays list at the same index.
        final String sWholeUnionString = queryBuilder.buildUnionQuery(
                new String[] {
                        zArticleUnionSubQuery,
                        zLiveUnionSubQuery,
                        zVideoUnionSubQuery},
                "home_position DESC",
                sortOrder);

        // No bind arguments are passed because every value was inlined into the SQL above.
        final Cursor cursor = mOpenHelper.getReadableDatabase().rawQuery(sWholeUnionString, null);

        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * Dispatches on the URI code. Every branch except ADVERTISEMENT ignores the caller's selection
     * and selectionArgs and applies its own fixed filters; the combined branches also ignore
     * projection. Advertisement queries pass projection, selection, arguments and sort order
     * unchanged to the advertisement table.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        switch (sUriMatcher.match(uri)) {
            case ARTICLE: {
                cursor = getArticleByLanguage(uri, projection, sortOrder);
                break;
            }
            case ARTICLE_SEARCH: {
                cursor = getArticleBySearchQuery(uri, projection, sortOrder);
                break;
            }
            case ARTICLE_NOTIFY: {
                cursor = getArticleByLanguageAndNotify(uri, projection, sortOrder);
                break;
            }
            case ARTICLE_WITH_SLUG_AND_ID: {
                cursor = getArticleBySlugAndId(uri, projection, sortOrder);
                break;
            }
            case LIVE: {
                cursor = getLiveByLanguage(uri, projection, sortOrder);
                break;
            }
            case LIVE_WITH_SLUG_AND_ID: {
                cursor = getLiveBySlugAndId(uri, projection, sortOrder);
                break;
            }
            case VIDEO: {
                cursor = getVideoByLanguage(uri, projection, sortOrder);
                break;
            }
            case VIDEO_WITH_SLUG_AND_ID: {
                cursor = getVideoBySlugAndId(uri, projection, sortOrder);
                break;
            }
            case COMBINED: {
                cursor = getCombinedOtherByLanguage(uri, projection, sortOrder);
                break;
            }
            case COMBINED_FIRST: {
                cursor = getCombinedFirstByLanguage(uri, projection, sortOrder);
                break;
            }
            case ADVERTISEMENT: {
                cursor = mOpenHelper.getReadableDatabase().query(
                        "advertisement",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Sets the notification URI for every branch, including those whose helper did not, so a
        // later notifyChange on this URI reaches the cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Only the four plain table codes accept inserts; slug, search, notify and combined URIs
     * throw. SQLiteDatabase.insert returns -1 when the row could not be written, so anything but a
     * positive row id becomes an SQLException and no notification is sent.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri returnUri;

        long _id;
        switch (match) {
            case ARTICLE: {
                _id = db.insert("article", null, values);
                if (_id > 0) {
                    returnUri = NewsContract.ArticleEntry.buildArticleUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            }
            case LIVE: {
                _id = db.insert("live_blog_article", null, values);
                if (_id > 0) {
                    returnUri = NewsContract.LiveBlogArticleEntry.buildLiveUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            }
            case VIDEO: {
                _id = db.insert("video", null, values);
                if (_id > 0) {
                    returnUri = NewsContract.VideoEntry.buildVideoUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            }
            case ADVERTISEMENT: {
                _id = db.insert("advertisement", null, values);
                if (_id > 0) {
                    returnUri = NewsContract.AdvertisementEntry.buildAdvertisementUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Reached only after a successful insert, because every failure path has already thrown.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    /**
     * Removes rows from the table mapped from the URI, using the caller's selection as given.
     * deleteSelection and call reach the tables through here, so they inherit its URI rules and
     * its notification.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsDeleted = 0;

        switch (match) {
            case ARTICLE: {
                rowsDeleted = db.delete("article", selection, selectionArgs);
                break;
            }
            case LIVE: {
                rowsDeleted = db.delete("live_blog_article", selection, selectionArgs);
                break;
            }
            case VIDEO: {
                rowsDeleted = db.delete("video", selection, selectionArgs);
                break;
            }
            case ADVERTISEMENT: {
                rowsDeleted = db.delete("advertisement", selection, selectionArgs);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // if no selection passed, assume deleting all rows
        if (null == selection || rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    /**
     * Uses the same table mapping as delete, applying the caller's values and selection unchanged.
     * Observers are notified only when at least one row changed, so an update that matches nothing
     * stays silent.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsUpdated;

        switch (match) {
            case ARTICLE: {
                rowsUpdated = db.update("article", values, selection, selectionArgs);
                break;
            }
            case LIVE: {
                rowsUpdated = db.update("live_blog_article", values, selection, selectionArgs);
                break;
            }
            case VIDEO: {
                rowsUpdated = db.update("video", values, selection, selectionArgs);
                break;
            }
            case ADVERTISEMENT: {
                rowsUpdated = db.update("advertisement", values, selection, selectionArgs);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Each branch inserts all rows inside one transaction, committed only if the loop finishes; if
     * anything in the loop throws, endTransaction runs without setTransactionSuccessful and every
     * row is rolled back. A row that SQLiteDatabase.insert rejects yields -1, is not counted and
     * does not stop the rest, so returnCount can be lower than values.length.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int returnCount = 0;
        switch (match) {
            case ARTICLE: {
                db.beginTransaction();
                try {
                    for (ContentValues cvx : values) {
                        long _id = db.insert("article", null, cvx);
                        if (_id != -1) {
                            returnCount++;
                            // Each stored row also triggers a change notice on its own slug item
                            // URI, built from the slug, article_id and language in the inserted
                            // values, so open detail cursors for that article can refresh.
                            Uri articleUri = NewsContract.ArticleEntry
                                    .buildArticleWithSlugAndId(
                                            cvx.getAsString("slug"),
                                            cvx.getAsInteger("article_id"),
                                            cvx.getAsString("language")
                                    );
                            getContext().getContentResolver().notifyChange(articleUri, null);
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // The collection URI is notified once after the transaction ends, even when no row
                // was stored.
                getContext().getContentResolver().notifyChange(uri, null);
                return returnCount;
            }
            case LIVE: {
                db.beginTransaction();
                try {
                    for (ContentValues cvx : values) {
                        long _id = db.insert("live_blog_article", null, cvx);
                        if (_id != -1) {
                            returnCount++;
                            // Live item URIs use the same slug, article_id and language keys as
                            // articles.
                            Uri liveUri = NewsContract.LiveBlogArticleEntry.buildLiveWithSlugAndId(
                                    cvx.getAsString("slug"),
                                    cvx.getAsInteger("article_id"),
                                    cvx.getAsString("language")
                            );
                            getContext().getContentResolver().notifyChange(liveUri, null);
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return returnCount;
            }
            case VIDEO: {
                db.beginTransaction();
                try {
                    for (ContentValues cvx : values) {
                        long _id = db.insert("video", null, cvx);
                        if (_id != -1) {
                            returnCount++;
                            // Video item URIs are keyed by video_id rather than article_id.
                            Uri videoUri = NewsContract.VideoEntry.buildVideoWithSlugAndId(
                                    cvx.getAsString("slug"),
                                    cvx.getAsInteger("video_id"),
                                    cvx.getAsString("language")
                            );
                            getContext().getContentResolver().notifyChange(videoUri, null);
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return returnCount;
            }
            case ADVERTISEMENT: {
                db.beginTransaction();
                try {
                    // Advertisements get no per-row notification, only the collection notice after
                    // the loop.
                    for (ContentValues value : values) {
                        long _id = db.insert("advertisement", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return returnCount;
            }
            default:
                // Other codes fall back to the base implementation, which calls insert once per
                // row, so a non-empty array with an unsupported URI throws from insert. An empty
                // array returns 0.
                return super.bulkInsert(uri, values);
        }
    }

    /**
     * Turns a selector name into a delete condition on the column of the same name and runs it
     * through delete, so the URI must be one of the four table URIs. Any other URI throws, and the
     * exception is only logged. The enabled and published selectors remove rows whose flag equals
     * 0.
     */
    public void deleteSelection(Uri uri, String selector) {
        try {
            switch (selector) {
                case "enabled":
                    Log.d(LOG_TAG, "limit by: "+selector);
                    delete(uri, selector+" == ?", new String[]{"0"});
                    break;
                case "published":
                    Log.d(LOG_TAG, "limit by: "+selector);
                    delete(uri, selector+" == ?", new String[]{"0"});
                    break;
                case "date":
                    Log.d(LOG_TAG, "limit by: "+selector);
                    // Calendar.add moves back two calendar months and clamps the day to the target
                    // month's length, so day 31 becomes the last day of a shorter month. The
                    // cutoff goes through the contract's date formatter, and <= removes rows dated
                    // at or before it.
                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                    cal.add(Calendar.MONTH, -2);
                    String dateValue = NewsContract.getDbDateString(cal.getTime());
                    delete(uri, selector+" <= ?", new String[]{dateValue});
                    break;
                default:
                    Log.d(LOG_TAG, "unable to limit database with clause "+selector);
                    break;
            }
        } catch(Exception e) {
            Log.d(LOG_TAG, "exception: "+e.getMessage());
        }
    }

    /**
     * Empties all four tables directly on the database, bypassing delete, so no change
     * notifications are sent and open cursors are not told to reload. The four deletes run one
     * after another without a transaction.
     */
    public void clearDatabase() {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        db.delete("article", null, null);
        db.delete("live_blog_article", null, null);
        db.delete("video", null, null);
        db.delete("advertisement", null, null);
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper; returning true reports the provider as loaded.
        mOpenHelper = new NewsDbHelper(getContext());
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void shutdown() {
        // Closes the helper before handing over to the base shutdown.
        mOpenHelper.close();
        super.shutdown();
    }

    /* set the table of each query builder */
    static {
        // Static initialisers run in source order, so sUriMatcher is already built when this block
        // runs, and the builders are assigned here before any instance can query. Each builder
        // only names its table; selections, arguments and limits are supplied on every call.
        sArticleQueryBuilder = new SQLiteQueryBuilder();
        sArticleQueryBuilder.setTables(
                "article");

        sLiveQueryBuilder = new SQLiteQueryBuilder();
        sLiveQueryBuilder.setTables(
                "live_blog_article");

        sVideoQueryBuilder = new SQLiteQueryBuilder();
        sVideoQueryBuilder.setTables(
                "video");

        sAdvertisementQueryBuilder = new SQLiteQueryBuilder();
        sAdvertisementQueryBuilder.setTables(
                "advertisement");
    }
}
