/*
 * Reads advertisements from the local SQLite database and returns one random enabled row for the
 * current locale language. Call open() before any query, because it creates the helper and
 * database that every getRandom* method uses, and close() when done. The four getRandom* methods
 * differ only in how they filter on the image and video_source columns: any ad, text only, image
 * without video, or video. Each returns a cursor with at most one row, already moved to its first
 * position.
 */
package com.by.fourthreethree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.by.fourthreethree.locale.LocaleManager;

public class AdvertisementSqlController {

    public static final String LOG_TAG = "AdvertisementSqlController";

    private SQLiteDatabase database;
    private NewsDbHelper dbHelper;
    private Context mContext;

    /**
     * Projection shared by every query; its order must match the COL_ indices below, and _id is
     * qualified with the table name.
     */
    public static final String[] ADVERTISEMENT_COLUMNS = new String[] {
            "advertisement._id",
            "advertisement_id",
            "text",
            "url",
            "image",
            "video_source"
    };

    /**
     * Positions into ADVERTISEMENT_COLUMNS for cursor getters; reordering that array requires
     * updating these.
     */
    public static final int COL_ID = 0;
    public static final int COL_ADVERTISEMENT_ID = 1;
    public static final int COL_ADVERTISEMENT_TEXT = 2;
    public static final int COL_ADVERTISEMENT_URL = 3;
    public static final int COL_ADVERTISEMENT_IMAGE = 4;
    public static final int COL_ADVERTISEMENT_VIDEO_SOURCE = 5;


    public AdvertisementSqlController(Context context) {
        mContext = context;
    }

    /**
     * Must run before any query method; until then database is null and each query throws
     * NullPointerException. Returns this so construction and opening can be chained.
     */
    public AdvertisementSqlController open() throws SQLException {
        dbHelper = new NewsDbHelper(mContext);
        database = dbHelper.getReadableDatabase();
        return this;
    }

    /**
     * Throws NullPointerException if open() was never called, since dbHelper is only assigned
     * there.
     */
    public void close() {
        dbHelper.close();
    }

    public Cursor getRandomAdvertisement() {
        // LIKE without wildcards acts as a case-insensitive equality on the language code; enabled
        // is matched against the string "1".
        String selection = "advertisement.language" + " LIKE ? AND " + "advertisement.enabled" + " = ? ";
        String[] selectionArgs = new String[] { LocaleManager.getInstance(mContext).getLanguageCode(),
                                                "1"};


        // Ordering by RANDOM() with limit "0,1" picks one matching row at random; every matching
        // row is read to sort them.
        Cursor cursor = database.query("advertisement",
                ADVERTISEMENT_COLUMNS,
                selection,
                selectionArgs,
                null, null,  "RANDOM()", "0,1");
        // On no match moveToFirst returns false and the cursor stays empty, so callers must check
        // its count before reading columns.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getRandomTextAdvertisement() {
        // A text ad needs image and video_source equal to the empty string; rows with NULL there
        // do not match, because NULL = '' is never true in SQL.
        String selection = "advertisement.language"          + " LIKE ? AND "
                            + "advertisement.enabled"         + " = ? AND "
                            + "advertisement.image"           + " = ? AND "
                            + "advertisement.video_source"    + " = ? ";
        String[] selectionArgs = new String[] { LocaleManager.getInstance(mContext).getLanguageCode(),
                                                "1",
                                                "",
                                                ""};


        Cursor cursor = database.query("advertisement",
                ADVERTISEMENT_COLUMNS,
                selection,
                selectionArgs,
                null, null,  "RANDOM()", "0,1");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getRandomImageAdvertisement() {
        // "<> ''" rejects both empty and NULL images, while video_source must still be empty, so
        // ads that have both media are excluded.
        String selection = "advertisement.language"          + " LIKE ? AND "
                            + "advertisement.enabled"         + " = ? AND "
                            + "advertisement.image"           + " <> ? AND "
                            + "advertisement.video_source"    + " = ? ";
        String[] selectionArgs = new String[] { LocaleManager.getInstance(mContext).getLanguageCode(),
                                                "1",
                                                "",
                                                ""};


        Cursor cursor = database.query("advertisement",
                ADVERTISEMENT_COLUMNS,
                selection,
                selectionArgs,
                null, null,  "RANDOM()", "0,1");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getRandomVideoAdvertisement() {
        // Only video_source is tested, so a video ad is returned whatever its image column holds.
        String selection = "advertisement.language"          + " LIKE ? AND "
                            + "advertisement.enabled"         + " = ? AND "
                            + "advertisement.video_source"    + " <> ? ";
        String[] selectionArgs = new String[] { LocaleManager.getInstance(mContext).getLanguageCode(),
                                                "1",
                                                ""};


        Cursor cursor = database.query("advertisement",
                ADVERTISEMENT_COLUMNS,
                selection,
                selectionArgs,
                null, null,  "RANDOM()", "0,1");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
}
