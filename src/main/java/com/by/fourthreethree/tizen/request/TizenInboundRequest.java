package com.by.fourthreethree.tizen.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes raw incoming web request 'string' and converts to appropriate
 * class components to pass along to Render Request Class for processing.
 */

public class TizenInboundRequest {

    private String method;
    private JSONObject data;

    /**
     * The method string is stored as given. Data stays null when the object is null or lacks a
     * "data" object.
     */
    public TizenInboundRequest(final String request, JSONObject object) {
        setMethodFromRequest(request);
        setDataFromRequest(object);
    }

    public String getMethod() {
        return this.method;
    }

    public JSONObject getData() {
        return this.data;
    }

    private void setMethodFromRequest(final String request) {
        this.method = request;
    }

    private void setDataFromRequest(JSONObject object) {
        if (object == null)
            return;

        // getJSONObject throws when the key is missing or not an object. The error is only
        // printed, and data stays null.
        try {
            this.data = object.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
