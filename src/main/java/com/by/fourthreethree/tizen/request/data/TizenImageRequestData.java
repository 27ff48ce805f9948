/*
 * Response data carrying one image under the "image" key, next to the state, loading_text and
 * empty_text fields it inherits.
 */
package com.by.fourthreethree.tizen.request.data;

import com.by.fourthreethree.tizen.models.TizenImage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TizenImageRequestData extends TizenAbstractRequestData {

    @Expose
    @SerializedName("image")
    private TizenImage image;

    public TizenImage getImage() {
        return image;
    }

    public void setImage(TizenImage image) {
        this.image = image;
    }

}
