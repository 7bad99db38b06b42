/*
 * Declares Retrofit calls for push registration: reading a device's registration and its
 * subscribed topics by platform and device id, and posting a PushSyncPost, which answers with a
 * Boolean.
 */
package com.taldato.rest;

import com.taldato.rest.model.PushSyncPost;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PushApi {

    @GET("v1/push/user/{platformID}/{deviceID}/")
    Call<PushSyncPost> getDeviceRegistration(@Path("platformID") String platformID, @Path("deviceID") String deviceID);
    @POST("v1/push/Sync")
    Call<Boolean> sync(@Body PushSyncPost pushSyncPost);
    @GET("v1/push/user/{platformID}/{deviceID}/subscriptions")
    Call<List<String>> getDeviceTopics(@Path("platformID") String platformID, @Path("deviceID") String deviceID);
}
