package com.by.fourthreethree.tizen.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The message starts empty: only a non-empty message marks a response as failed.
 */
public class TizenRequestError {

    @Expose
    @SerializedName("message")
    private String message = "";

    @Expose
    @SerializedName("code")
    private int code;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
