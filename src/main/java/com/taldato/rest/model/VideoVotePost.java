/*
 * Request body for a vote on a video. Jackson writes it with the snake_case keys firebase_id,
 * vote_action and device_id, in that order, and leaves out null fields.
 */
package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "firebase_id",
    "vote_action",
    "device_id"
})
public class VideoVotePost
{

    @JsonProperty("firebase_id")
    private String firebaseId;
    @JsonProperty("vote_action")
    private String voteAction;
    @JsonProperty("device_id")
    private String deviceId;

    // Stores the arguments as given, without checks; any that are null are dropped from the JSON
    // by NON_NULL.
    public VideoVotePost(String fbId, String voteAction, String devId)
    {
        this.firebaseId = fbId;
        this.voteAction = voteAction;
        this.deviceId = devId;
    }

    @JsonProperty("firebase_id")
    public String getFirebaseId()
    {
        return firebaseId;
    }

    @JsonProperty("firebase_id")
    public void setFirebaseId(String firebaseId)
    {
        this.firebaseId = firebaseId;
    }

    @JsonProperty("vote_action")
    public String getVoteAction()
    {
        return voteAction;
    }

    @JsonProperty("vote_action")
    public void setVoteAction(String voteAction)
    {
        this.voteAction = voteAction;
    }

    @JsonProperty("device_id")
    public String getDeviceId()
    {
        return deviceId;
    }

    @JsonProperty("device_id")
    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }
}
