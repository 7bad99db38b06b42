/*
 * Reads only the reply's success flag and skips all other keys; as a Boolean, it stays null when
 * the key is absent.
 */
package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to an edit, report or delete.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentActionResponse {
    @JsonProperty("success")
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
