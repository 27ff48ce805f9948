package com.by.fourthreethree.tizen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A playable video: url is the source the watch can play, or "" when it could not be resolved.
 */
public class TizenVideo {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("image_id")
    private String imageId;

    @Expose
    @SerializedName("url")
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
