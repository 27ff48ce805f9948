/*
 * Retrofit endpoint that posts a FeedbackRequest body to api/v2/tickets and emits the parsed
 * FeedbackResponse. The request goes out when the Observable is subscribed.
 */
package com.by.fourthreethree.services;

import com.by.fourthreethree.model.FeedbackRequest;
import com.by.fourthreethree.model.FeedbackResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FreshDeskService {

    @POST("api/v2/tickets")
    Observable<FeedbackResponse> createTicket(@Body FeedbackRequest feedbackRequest);
}
