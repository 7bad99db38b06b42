/*
 * Declares one Retrofit POST that serializes a FeedbackFormPost as the JSON body and decodes the
 * response.
 */
package com.taldato.rest;

import com.taldato.rest.model.FeedbackFormPost;
import com.taldato.rest.model.FeedbackFormPostResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedbackFormApi {

    @POST("v1/feedback/")
    Call<FeedbackFormPostResponse> postFeedback(@Body FeedbackFormPost feedbackForm);
}
