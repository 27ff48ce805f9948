/*
 * Names the cached-image table, its columns, its column positions and its content URIs for code
 * that stores and reads resized article images.
 */
package com.by.fourthreethree.tizen.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import com.by.fourthreethree.data.NewsContract;

public class TizenContract{

    public static final class TizenImageEntry implements BaseColumns{

        private static final String PATH_TIZEN_IMAGES = "tizenimages";

        /**
         * Extends the news base URI by one path segment, giving the base URI followed by
         * "/tizenimages".
         */
        public static final Uri CONTENT_URI = NewsContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_TIZEN_IMAGES).build();

        public static final String TABLE_NAME = "tizenimages";

        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/com.by.fourthreethree/"+PATH_TIZEN_IMAGES;

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/com.by.fourthreethree/"+PATH_TIZEN_IMAGES;

        public static final String COLUMN_ID = "id";
        /**
         * The three index constants match the projection order in
         * TizenContentProvider.getImageById (id, base_64, url); changing either order requires
         * changing the other.
         */
        public static final int COLUMN_ID_INDEX = 0;

        public static final String COLUMN_BASE_64 = "base_64";
        public static final int COLUMN_BASE_64_INDEX = 1;

        public static final String COLUMN_URL = "url";
        public static final int COLUMN_URL_INDEX = 2;

        /**
         * creation_date has no index constant because it is not in that projection; it is used
         * only to expire rows.
         */
        public static final String COLUMN_CREATION_DATE = "creation_date";

        /**
         * Appends a numeric row id; for example, 5 gives the content URI followed by "/5".
         */
        public static Uri buildTizenImagesUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Returns a copy of CONTENT_URI with nothing appended.
         */
        public static Uri buildTizenImagesUriWithId(){
            return CONTENT_URI.buildUpon().build();
        }

    }

}
