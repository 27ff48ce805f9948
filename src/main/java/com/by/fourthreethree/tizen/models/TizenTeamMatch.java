/*
 * Gson model of a match's score block: each exposed field is written under its snake_case key and
 * filled through its own setter. Scores are kept as Number and both teams as TizenTeamObject, and
 * live is turned into a Boolean by setLive.
 */
package com.by.fourthreethree.tizen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TizenTeamMatch {

    @Expose
    @SerializedName("guest_score")
    private Number guest_score;

    @Expose
    @SerializedName("guest_team")
    private TizenTeamObject guest_team;

    @Expose
    @SerializedName("host_score")
    private Number host_score;

    @Expose
    @SerializedName("host_team")
    private TizenTeamObject host_team;

    @Expose
    @SerializedName("live")
    private Boolean live;

    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("title")
    private String title;

    public TizenTeamMatch() {}

    public void setGuest_score(Number guest_score) {
        this.guest_score = guest_score;
    }

    public void setGuest_team(TizenTeamObject guest_team) {
        this.guest_team = guest_team;
    }

    public void setHost_score(Number host_score) {
        this.host_score = host_score;
    }

    public void setHost_team(TizenTeamObject host_team) {
        this.host_team = host_team;
    }

    /**
     * Only 1 yields true; 0, 2 or any other value yields false, so live is never null once this
     * has run.
     */
    public void setLive(int live) {
        if (live == 1) {
            this.live = true;
            return;
        }
        this.live = false;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
