package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One page of an article's comments, newest first when asked with sort "desc".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentsResponse {
    @JsonProperty("results")
    private List<Comment> results;

    public List<Comment> getResults() {
        return results;
    }
}
