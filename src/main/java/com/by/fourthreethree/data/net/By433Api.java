/*
 * Retrofit interface in which the three content feeds take a locale path segment and return raw
 * bodies for the caller to parse, while languages and config are decoded into entity lists.
 */
package com.by.fourthreethree.data.net;

import com.by.fourthreethree.model.ConfigEntity;
import com.by.fourthreethree.model.LanguageEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The back end, relative to By433ApiModule.PRODUCTION_API_URL. A locale is "<language>-<country>",
 * e.g. "en-us".
 */
public interface By433Api {

    /**
     * Retrofit URL-encodes the path value, so the locale fills exactly one segment.
     */
    @GET("articles/{locale}")
    Observable<ResponseBody> getArticles(@Path("locale") String locale);

    @GET("live/{locale}")
    Observable<ResponseBody> getLiveEvents(@Path("locale") String locale);

    @GET("videos/{locale}")
    Observable<ResponseBody> getVideos(@Path("locale") String locale);

    @GET("languages")
    Observable<List<LanguageEntity>> getLanguages();

    @GET("config")
    Observable<List<ConfigEntity>> getConfig();
}
