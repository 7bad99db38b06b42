/*
 * Declares one Retrofit GET that puts the app name and version into the path and decodes an
 * AppVersion.
 */
package com.taldato.rest;

import com.taldato.rest.model.AppVersion;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AppVersionApi {

    @GET("v1/version/{appName}/{version}/")
    Call<AppVersion> getVersion(@Path("appName") String app, @Path("version") String version);

}
