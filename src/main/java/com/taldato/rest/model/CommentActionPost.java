package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Body of a report or a delete: who acts, on which comment.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "token",
        "commentId"
})
public class CommentActionPost {
    @JsonProperty("token")
    private String token;
    @JsonProperty("commentId")
    private String commentId;

    public CommentActionPost(String token, String commentId) {
        this.token = token;
        this.commentId = commentId;
    }
}
