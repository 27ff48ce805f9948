/*
 * Retrofit endpoint that fetches one video's details by putting its shortcode into
 * videos/{shortcode}, then emits the parsed StreamableResponse.
 */
package com.by.fourthreethree.services;

import com.by.fourthreethree.model.StreamableResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface StreamableService {

    @GET("videos/{shortcode}")
    Observable<StreamableResponse> getSource(@Path("shortcode") String shortcode);
}
