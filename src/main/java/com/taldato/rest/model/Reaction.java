package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The counters of one article: its reaction counts and its comment count. The id has the same
 * name as in ReactionAdd, "ObjectId". Also cached with Gson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Reaction {
    @JsonProperty("ObjectId")
    private String objectId;
    @JsonProperty("likes")
    private Likes likes;
    @JsonProperty("comments")
    private Integer comments;

    public Likes getLikes() {
        return likes;
    }

    public Integer getComments() {
        return comments;
    }
}
