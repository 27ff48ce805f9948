package com.by.fourthreethree.tizen.request.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Configuration for the watch: the locale (country_code, language_code) and the texts it shows,
 * keyed by their resource names without "tizen_".
 */
public class TizenConfigRequestData extends TizenAbstractRequestData {

    @Expose
    @SerializedName("locale")
    private Map<String, String> locale;

    @Expose
    @SerializedName("strings")
    private Map<String, String> strings;

    public void setLocale(Map<String, String> locale) {
        this.locale = locale;
    }

    public void setStrings(Map<String, String> strings) {
        this.strings = strings;
    }
}
