package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Body of a new comment. An empty parentCommentId posts a top-level comment; otherwise the comment
 * is a reply to that comment.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "token",
        "body",
        "parentCommentId"
})
public class CommentPost {
    @JsonProperty("token")
    private String token;
    @JsonProperty("body")
    private String body;
    @JsonProperty("parentCommentId")
    private String parentCommentId;

    public CommentPost(String token, String body, String parentCommentId) {
        this.token = token;
        this.body = body;
        this.parentCommentId = parentCommentId;
    }
}
