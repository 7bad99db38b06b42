package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A message of "HotWord" means the comment was held back for its words; otherwise commentId names
 * the new comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentPostResponse {
    @JsonProperty("message")
    private String message;
    @JsonProperty("commentId")
    private String commentId;

    public String getMessage() {
        return message;
    }

    public String getCommentId() {
        return commentId;
    }
}
