/*
 * Holds the uploader's id, name, email and contact number together with the video's address,
 * title, description, timestamp and topic. It is a plain bean that Firebase maps field by field
 * through the no-arg constructor and getter-setter pairs. Every field has both accessors, and each
 * stored key comes from the accessor name.
 */
package com.taldato.ugc.model;

/**
 * An uploaded video waiting for approval, written by FireBaseService under videos/unapproved.
 */
public class FireBaseVideo {

    private String userId;
    private String userName;
    /**
     * email and contactNumber belong to the same object as the video fields, so whatever is set
     * here goes into the stored node with them.
     */
    private String email;
    private String contactNumber;
    private String url;
    private String title;
    private String description;
    /**
     * Seconds since the epoch (Utils.getUnixTimeStamp).
     */
    private long timestamp;
    private String topicIdentifier;

    public FireBaseVideo() {
        // Default constructor required for Firebase
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * timestamp is a primitive long, so a video whose timestamp was never set is stored as 0.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTopicIdentifier() {
        return topicIdentifier;
    }

    public void setTopicIdentifier(String topicIdentifier) {
        this.topicIdentifier = topicIdentifier;
    }
}
