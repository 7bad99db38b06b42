/*
 * Declares one Retrofit GET that puts the component id into the path and decodes a
 * ComponentResponse.
 */
package com.taldato.rest;

import com.taldato.rest.model.ComponentResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ComponentApi {
    @GET("Components.svc/{componentID}/")
    Call<ComponentResponse> getComponent(@Path("componentID") String componentID);
}
