package com.by.fourthreethree.tizen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Article with a match score block, serialized under "match". The summary is passed to the base
 * class as the content.
 */
@SuppressWarnings("unused")
public class TizenLiveArticle extends TizenArticle {

    @Expose
    @SerializedName("match")
    private TizenTeamMatch match;

    @SuppressWarnings("unused")
    public TizenLiveArticle(String title, String summary) {
        super(title, summary);
    }

    public void setMatch(TizenTeamMatch match) {
        this.match = match;
    }
}
