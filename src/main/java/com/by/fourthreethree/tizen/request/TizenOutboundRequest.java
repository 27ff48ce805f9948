package com.by.fourthreethree.tizen.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message sent to the watch: the "set" method, its data and, for a failed request, the error.
 * data is one of the request data classes, written as its own type.
 */
public class TizenOutboundRequest {

    @Expose
    @SerializedName("method")
    private String method;

    @Expose
    @SerializedName("data")
    private Object data;

    @Expose
    @SerializedName("error")
    private TizenRequestError error;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setError(TizenRequestError error) {
        this.error = error;
    }
}
