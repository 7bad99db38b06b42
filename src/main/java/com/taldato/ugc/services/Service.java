/*
 * Retrofit endpoints: one posts a URL as a query parameter, and two post multipart uploads to the
 * same script, each answering with an UploadObject.
 */
package com.taldato.ugc.services;

import com.taldato.ugc.model.UploadObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Service {

    @POST("/test/UploadURL.php")
    Call<UploadObject> uploadYoutubeUrl(@Query("url") String youtubeUrl);


    /**
     * The name goes as its own multipart field called name, beside the file part.
     */
    @Multipart
    @POST("/test/UploadToServer.php")
    Call<UploadObject> uploadSingleFile(@Part MultipartBody.Part file, @Part("name") RequestBody name);



    @Multipart
    @POST("/test/UploadToServer.php")
    Call<UploadObject> uploadImage(@Part MultipartBody.Part image);

}
