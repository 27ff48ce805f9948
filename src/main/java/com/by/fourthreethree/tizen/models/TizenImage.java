package com.by.fourthreethree.tizen.models;

import android.content.Context;

import com.by.fourthreethree.tizen.data.TizenDatabaseHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An image for the watch: its id (the URL stripped to letters and digits), its URL and the
 * scaled JPEG as Base64. Unset fields are left out of the JSON.
 */
public class TizenImage {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("base64")
    private String base64;

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    /**
     * Stores the image in the Tizen image database, replacing any row with the same id.
     */
    public void persistTizenArticleImage(Context context) {
        new TizenDatabaseHelper(context).insertTizenImage(base64, id, url);
    }
}
