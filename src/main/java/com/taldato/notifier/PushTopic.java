/*
 * Holds one push topic as read from JSON by Gson, together with the user's subscription to it. Two
 * topics are equal when their identifier and name match; the notifier uses this to match saved
 * topics against configured ones. Topics order by position.
 */
package com.taldato.notifier;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PushTopic implements Comparable<PushTopic> {
    @SerializedName("identifier")
    @Expose
    private String identifier;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("position")
    @Expose
    private int position;
    @SerializedName("mappedFromCategory")
    @Expose
    private String mappedFromCategory;
    @SerializedName("autoOptIn")
    @Expose
    private Boolean autoOptIn;

    /**
     * Boxed so that a value missing from the JSON stays null; Notifier replaces that null with
     * false.
     */
    @SerializedName("isSubscribed")
    @Expose
    private Boolean isSubscribed;


    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMappedFromCategory() {
        return mappedFromCategory;
    }

    public void setMappedFromCategory(String mappedFromCategory) {
        this.mappedFromCategory = mappedFromCategory;
    }

    public Boolean getAutoOptIn() {
        return autoOptIn;
    }

    public void setAutoOptIn(Boolean autoOptIn) {
        this.autoOptIn = autoOptIn;
    }

    public Boolean isSubscribed() {
        return this.isSubscribed;
    }

    public void setSubscribed(Boolean subscribed) {
        this.isSubscribed = subscribed;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The exact class check means a subclass instance is never equal to a PushTopic. Description,
     * position and subscription are ignored, so a saved copy and a configured copy still match
     * when those differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o.getClass() == PushTopic.class) {
            PushTopic checkingPushTopic = (PushTopic) o;
            return Objects.equals(checkingPushTopic.identifier, this.identifier) && Objects.equals(checkingPushTopic.name, this.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The sum of the two hashes is consistent with equals, and null fields hash to 0.
        return Objects.hashCode(this.identifier) + Objects.hashCode(this.name);
    }

    @Override
    public int compareTo(PushTopic other) {
        int otherPosition = other.getPosition();
        // Sorts ascending by position. For example, 2 compared with 5 gives -3, so the first topic
        // sorts earlier.
        return this.position - otherPosition;
    }
}
