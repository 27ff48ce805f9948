package com.by.fourthreethree.tizen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One side of a match: the club name and code.
 */
public class TizenTeamObject {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("code")
    private String code;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
