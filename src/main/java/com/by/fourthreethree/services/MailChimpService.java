/*
 * Retrofit endpoint that posts a SubscribeRequest body to lists/{list_id}/members and emits the
 * parsed SubscribeResponse.
 */
package com.by.fourthreethree.services;

import com.by.fourthreethree.model.SubscribeRequest;
import com.by.fourthreethree.model.SubscribeResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MailChimpService {

    /**
     * Retrofit URL-encodes listId into the path segment, and a null listId makes Retrofit throw
     * before any request is sent.
     */
    @POST("lists/{list_id}/members")
    Observable<SubscribeResponse> subscribe(
            @Path("list_id") String listId,
            @Body SubscribeRequest subscribeRequest
    );
}
