package com.by.fourthreethree.tizen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Article with a match score block, serialized under "match". The content and id are passed to
 * the base class.
 */
@SuppressWarnings("unused")
public class TizenLiveArticle extends TizenArticle {

    @Expose
    @SerializedName("match")
    private TizenTeamMatch match;

    @SuppressWarnings("unused")
    public TizenLiveArticle(String content, String id) {
        super(content, id);
    }

    public void setMatch(TizenTeamMatch match) {
        this.match = match;
    }
}
