/*
 * Declares the Retrofit endpoints for articles, headlines, search, live updates, comments, video
 * votes and the URL lookup for a video. Each method only describes a request: the returned Call
 * does nothing until it is executed or enqueued, and its body is decoded by the Jackson converter
 * that RestApi installs.
 */
package com.taldato.rest;

import com.taldato.rest.model.Article;
import com.taldato.rest.model.CommentActionPost;
import com.taldato.rest.model.CommentActionResponse;
import com.taldato.rest.model.CommentPost;
import com.taldato.rest.model.CommentPostResponse;
import com.taldato.rest.model.CommentUpdatePost;
import com.taldato.rest.model.CommentsResponse;
import com.taldato.rest.model.FacebookUrlResponse;
import com.taldato.rest.model.InfoViewArticle;
import com.taldato.rest.model.Legacy.LegacyArticle;
import com.taldato.rest.model.LiveUpdateArticle;
import com.taldato.rest.model.VideoVotePost;
import com.taldato.rest.model.VideoVoteResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ArticleApi {

    /**
     * Same path as getInfoViewArticles; the two differ only in which type the JSON response is
     * decoded into.
     */
    @GET("Articles.svc/{site}/{articleId}")
    Call<LegacyArticle> getArticle(@Path("site") String site, @Path("articleId") String articleId);

    @GET("Articles.svc/{site}/{articleId}")
    Call<InfoViewArticle> getInfoViewArticles(@Path("site") String site, @Path("articleId") String articleId);

    /**
     * Overloads getArticle: the whole article URL travels as the url query parameter, encoded by
     * Retrofit.
     */
    @GET("v1/url/resolve/netnuus/article")
    Call<Article> getArticle(@Query("url") String url);

    /**
     * Paged listing in which pageNo and pageSize become query parameters, e.g. pageNo=2 and
     * pageSize=20 append ?pageNo=2&pageSize=20.
     */
    @GET("v2/Articles/headlines/{site}/{category}/")
    Call<List<Article>> getArticles(@Path("site") String site,
                                    @Path("category") String category,
                                    @Query("pageNo") int pageNo,
                                    @Query("pageSize") int pageSize);

    /**
     * The response is decoded as a flat JSON object with string keys and string values.
     */
    @GET("v1/Articles/latest/{site}/{category}/")
    Call<Map<String, String>> getLatestArticleId(@Path("site") String site,
                                                 @Path("category") String category);


    @POST("v1/comments/article/{articleID}")
    Call<CommentPostResponse> postComment(@Path("articleID") String articleID, @Body CommentPost commentPost);

    @GET("v1/comments/article/{articleId}")
    Call<CommentsResponse> getArticleComments(@Path("articleId") String articleId,
                                              @Query("pageNo") int pageNo,
                                              @Query("pageSize") int pageSize,
                                              @Query("sort") String sort);
    @POST("v1/comments/report")
    Call<CommentActionResponse> reportComment(@Body CommentActionPost commentActionPost);


    @POST("v1/comments")
    Call<CommentActionResponse> updateComment(@Body CommentUpdatePost commentPost);

    @HTTP(method = "DELETE", path="v1/comments", hasBody=true)
    Call<CommentActionResponse> deleteComment(@Body CommentActionPost commentActionPost);

    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL,
     * dropping any path the base URL has, unlike the relative paths elsewhere here.
     */
    @GET("/v2/articles/search/headlines/{site}/{category}/")
    Call<List<Article>> Search(@Path("site") String site,
                               @Path("category") String category,
                               @Query("keyword") String keyword,
                               @Query("pageNo") int pageNo,
                               @Query("pageSize") int pageSize);

    @GET("v1/Articles/liveupdate/latest/{articleId}/")
    Call<LiveUpdateArticle> getLatestLiveUpdates(@Path("articleId") String articleId);

    /**
     * Paging here uses the query name pageNumber, not pageNo as in the other listings.
     */
    @GET("v1/Articles/liveupdate/more/{articleId}/")
    Call<LiveUpdateArticle> getMoreLiveUpdates(@Path("articleId") String articleId,
                                               @Query("pageNumber") int pageNumber);

    @POST("upvotes")
    Call<VideoVoteResponse> videoVote(@Body VideoVotePost videoVotePost);

    @GET("v1/facebookhelper/streamingurl/{appName}/{videoId}")
    Call<FacebookUrlResponse> getFacebookUrls(@Path("appName") String appName, @Path("videoId") String videoId);

}
