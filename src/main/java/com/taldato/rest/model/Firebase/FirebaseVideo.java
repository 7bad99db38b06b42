package com.taldato.rest.model.Firebase;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * An approved reader video, read from the database under "videos/approved" and ordered by rank. A
 * Firebase bean (public no-arg constructor, getters and setters), Serializable for VideoSection
 * and cached with Gson.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "title",
    "description",
    "topic",
    "userName",
    "votes",
    "enabled",
    "rank"
})
public class FirebaseVideo implements Serializable
{

    /**
     * The YouTube id of the video.
     */
    @JsonProperty("id")
    private String id;
    /**
     * The key of the video's node in the database. Set by the client after reading, not stored.
     */
    @JsonProperty("firebaseId")
    private String firebaseId;
    @JsonProperty("title")
    private String title;
    @JsonProperty("description")
    private String description;
    @JsonProperty("topic")
    private String topic;
    @JsonProperty("userName")
    private String userName;
    @JsonProperty("votes")
    private Integer votes;
    // Boolean: a node without "enabled" gives null, and the feed unboxes it, so every video node
    // carries the key.
    @JsonProperty("enabled")
    private Boolean enabled;
    @JsonProperty("rank")
    private Integer rank;

    @JsonProperty("id")
    public String getId()
    {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id)
    {
        this.id = id;
    }

    @JsonProperty("firebaseId")
    public String getFirebaseId()
    {
        return firebaseId;
    }

    @JsonProperty("firebaseId")
    public void setFirebaseId(String firebaseId)
    {
        this.firebaseId = firebaseId;
    }

    @JsonProperty("title")
    public String getTitle()
    {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title)
    {
        this.title = title;
    }

    @JsonProperty("description")
    public String getDescription()
    {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description)
    {
        this.description = description;
    }

    @JsonProperty("topic")
    public String getTopic()
    {
        return topic;
    }

    @JsonProperty("topic")
    public void setTopic(String topic)
    {
        this.topic = topic;
    }

    @JsonProperty("userName")
    public String getUserName()
    {
        return userName;
    }

    @JsonProperty("userName")
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    @JsonProperty("votes")
    public Integer getVotes()
    {
        return votes;
    }

    @JsonProperty("votes")
    public void setVotes(Integer votes)
    {
        this.votes = votes;
    }

    @JsonProperty("enabled")
    public Boolean getEnabled()
    {
        return enabled;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }

    @JsonProperty("rank")
    public Integer getRank()
    {
        return rank;
    }

    @JsonProperty("rank")
    public void setRank(Integer rank)
    {
        this.rank = rank;
    }

}
