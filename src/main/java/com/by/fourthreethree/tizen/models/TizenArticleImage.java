/*
 * Gson-mapped article that adds an image under the "image" key; the no-argument constructor passes
 * null content and id to the base class.
 */
package com.by.fourthreethree.tizen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TizenArticleImage extends TizenAbstractArticle {

    @Expose
    @SerializedName("image")
    private TizenImage image;

    @SuppressWarnings("unused")
    public TizenArticleImage() {
        super(null, null);
    }

    public void setImage(TizenImage image) {
        this.image = image;
    }

}
