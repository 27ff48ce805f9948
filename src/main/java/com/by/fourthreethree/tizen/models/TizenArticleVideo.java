/*
 * Gson-mapped article that adds a video under the "video" key; the no-argument constructor passes
 * null content and id to the base class.
 */
package com.by.fourthreethree.tizen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TizenArticleVideo extends TizenAbstractArticle {

    @Expose
    @SerializedName("video")
    private TizenVideo video;

    @SuppressWarnings("unused")
    public TizenArticleVideo() {
        super(null, null);
    }

    public void setVideo(TizenVideo video) {
        this.video = video;
    }

}
