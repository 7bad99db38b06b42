/*
 * Declares Retrofit calls for reaction counters: adding one from a ReactionAdd body, removing one
 * by reaction and article id in the path, and fetching counts for many ids.
 */
package com.taldato.rest;

import com.taldato.rest.model.Reaction;
import com.taldato.rest.model.ReactionAdd;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ReactionsApi {

    @POST("v1/Counters")
    Call<Boolean> addReaction(@Body ReactionAdd reactionAdd);

    /**
     * The id array is the POST body, written as a JSON array.
     */
    @POST("v1/Counters/list")
    Call<List<Reaction>> getReactions(@Body String[] ids);

    @DELETE("v1/Counters/{reaction}/{articleID}/")
    Call<Boolean> removeReaction(@Path("reaction") String reaction,
                                 @Path("articleID") String articleID);
}
