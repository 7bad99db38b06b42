/*
 * Declares a single Retrofit POST that sends an AuthPost as the JSON body and decodes an
 * AuthResponse.
 */
package com.taldato.rest;

import com.taldato.rest.model.AuthPost;
import com.taldato.rest.model.AuthResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {
    @POST("v1/auth/login/facebook")
    Call<AuthResponse> authUser(@Body AuthPost authPost);
}
