/*
 * Serialises an edit request with its keys in the order token, body, commentId, and leaves any
 * null field out of the JSON.
 */
package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Body of an edit: the new text of the user's own comment.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "token",
        "body",
        "commentId"
})
public class CommentUpdatePost {
    @JsonProperty("token")
    private String token;
    @JsonProperty("body")
    private String body;
    @JsonProperty("commentId")
    private String commentId;

    // There are no getters, so Jackson reaches the private fields through their JsonProperty
    // annotations.
    public CommentUpdatePost(String token, String body, String commentId) {
        this.token = token;
        this.body = body;
        this.commentId = commentId;
    }
}
