/*
 * Declares two Retrofit calls: a POST of a CxenseDialogPost body, and a GET of a user profile
 * addressed by two path segments.
 */
package com.taldato.rest;

import com.taldato.rest.model.CxenseDialogPost;
import com.taldato.rest.model.CxenseDialogPostResponse;
import com.taldato.rest.model.CxenseProfileResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CxenseDialogApi {

    @POST("v1/Newsletter/")
    Call<CxenseDialogPostResponse> postInfo(@Body CxenseDialogPost cxenseDialogPost);

    /**
     * Retrofit binds by the annotation value, so the Java parameter site fills the source segment.
     */
    @GET("v1/profiling/user/{source}/{cxenseId}")
    Call<CxenseProfileResponse> getUserInfo(@Path("source") String site, @Path("cxenseId") String cxenseId);

}
