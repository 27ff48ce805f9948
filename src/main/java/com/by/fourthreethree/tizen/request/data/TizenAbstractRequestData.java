package com.by.fourthreethree.tizen.request.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Abstract class for defining the initial properties needed in a response object
 * sent back to the web client.  These are used by the client app to ensure proper
 * handling of response components.
 */

abstract class TizenAbstractRequestData {

    /**
     * The client reads this state to decide how to treat the response. It defaults to "ready".
     */
    @Expose
    @SerializedName("state")
    private String state = "ready";

    /**
     * No method in these classes changes this, so it is sent as an empty string.
     */
    @Expose
    @SerializedName("loading_text")
    private String loadingText = "";

    @Expose
    @SerializedName("empty_text")
    private String emptyText = "";

    public void setState(String state)
    {
        this.state = state;
    }

    public void setEmptyText(String emptyText)
    {
        this.emptyText = emptyText;
    }
}
