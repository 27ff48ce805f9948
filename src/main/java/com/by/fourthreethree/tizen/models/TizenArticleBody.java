package com.by.fourthreethree.tizen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One block of an article body: type "text" with a String value, "image" with a TizenImage or
 * "video" with a TizenVideo.
 */
public class TizenArticleBody {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("value")
    private Object value;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
