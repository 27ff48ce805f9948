/*
 * Owns "tizenimages.db", a one-table SQLite database of Base64 image data keyed by a text ID. The
 * table is created on first open. Rows are inserted with the current time as their creation date,
 * and rows two or more months old can be deleted. Each write method opens the writable database
 * and closes it before returning. At version 1, the upgrade step does nothing.
 */
package com.by.fourthreethree.tizen.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TizenDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = TizenDatabaseHelper.class.getSimpleName();

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "tizenimages.db";

    /**
     * UNIQUE(id) ON CONFLICT REPLACE means inserting an ID that already exists deletes the old row
     * and inserts the new one with a fresh _ID and creation date, so storing an image again resets
     * its age.
     */
    private static final String SQL_CREATE_TIZEN_IMAGE_TABLE =
            "CREATE TABLE "+TizenContract.TizenImageEntry.TABLE_NAME+" ("+
                    TizenContract.TizenImageEntry._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    TizenContract.TizenImageEntry.COLUMN_ID+" TEXT NOT NULL, "+
                    TizenContract.TizenImageEntry.COLUMN_BASE_64+" TEXT NOT NULL, "+
                    TizenContract.TizenImageEntry.COLUMN_CREATION_DATE+" TEXT NOT NULL, "+
                    TizenContract.TizenImageEntry.COLUMN_URL+" TEXT NOT NULL, " +
                    " UNIQUE ("+TizenContract.TizenImageEntry.COLUMN_ID+") ON CONFLICT REPLACE" +
                    ");";

    private static final String SQL_DROP_TIZEN_IMAGE_TABLE = "DROP TABLE "+TizenContract.TizenImageEntry.TABLE_NAME;

    private static final String selectionImageById =
            TizenContract.TizenImageEntry.TABLE_NAME + "." + TizenContract.TizenImageEntry.COLUMN_ID + " LIKE ?";

    private SimpleDateFormat dateFormat;
    /**
     * The fields run from year down to second at fixed width, so comparing these strings as text
     * follows time order, provided both carry the same zone offset.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public TizenDatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        dateFormat = new SimpleDateFormat(DATE_FORMAT,  Locale.ENGLISH);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_TIZEN_IMAGE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public void close(SQLiteDatabase db) {

        db.close();

    }

    /**
     * Deletes images stored two months ago or earlier, the rule NewsProvider applies to content.
     */
    public void deleteOldTizenImages(){
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        // Calendar.add moves the current time back two calendar months; deleteOldTizenImages uses
        // the result as its cutoff.
        cal.add(Calendar.MONTH, -2);
        SQLiteDatabase db = this.getWritableDatabase();
        // The cutoff is compared as text against stored dates in the same format, so rows stamped
        // at or before it are removed.
        db.delete(TizenContract.TizenImageEntry.TABLE_NAME,
                TizenContract.TizenImageEntry.COLUMN_CREATION_DATE + " <= ?",
                new String[]{dateFormat.format(cal.getTime())});
        db.close();
    }


    /**
     * Stores one image row stamped with the current time.
     */
    public void insertTizenImage(String base64Image, String imageID, String imageURL){

        ContentValues imageDetails = new ContentValues();

        imageDetails.put(TizenContract.TizenImageEntry.COLUMN_BASE_64, base64Image);
        imageDetails.put(TizenContract.TizenImageEntry.COLUMN_ID, imageID);
        imageDetails.put(TizenContract.TizenImageEntry.COLUMN_URL, imageURL);
        Date date = new Date();
        String today = dateFormat.format(date);

        imageDetails.put(TizenContract.TizenImageEntry.COLUMN_CREATION_DATE, today);

        SQLiteDatabase db = this.getWritableDatabase();

        // insert returns -1 on failure. Because of the REPLACE conflict rule, a duplicate ID does
        // not count as a failure.
        long writeStatus = db.insert(TizenContract.TizenImageEntry.TABLE_NAME, null, imageDetails);

        if (writeStatus == -1){

            Log.d(TAG, "Failed to insert tizen image with image id"+imageID);

        }

        db.close();

    }



}
