/*
 * Holds the switch, image address, title, description and button label of the video feed's topic
 * card. Each value is bound to the JSON key of the same name, written in the listed order, with
 * nulls dropped. Unknown keys are ignored, so extra fields in the node don't break reading.
 */
package com.taldato.rest.model.Firebase;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The topic card of the video feed, read from the database node "components/topic-component". A
 * Firebase bean: public no-arg constructor, getters and setters.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "enabled",
    "imageUrl",
    "title",
    "description",
    "buttonTitle"
})
public class TopicComponent
{

    // boolean, so a node without "enabled" reads as switched off.
    @JsonProperty("enabled")
    private boolean enabled;
    // imageUrl, title, description and buttonTitle are plain strings and stay null when the node
    // lacks them.
    @JsonProperty("imageUrl")
    private String imageUrl;
    @JsonProperty("title")
    private String title;
    @JsonProperty("description")
    private String description;
    @JsonProperty("buttonTitle")
    private String buttonTitle;

    // The getter is named getEnabled rather than isEnabled, and its annotation pins the JSON key
    // to enabled. A bean mapper that strips the get prefix derives that same key.
    @JsonProperty("enabled")
    public boolean getEnabled()
    {
        return enabled;
    }

    @JsonProperty("enabled")
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @JsonProperty("imageUrl")
    public String getImageUrl()
    {
        return imageUrl;
    }

    @JsonProperty("imageUrl")
    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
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

    @JsonProperty("buttonTitle")
    public String getButtonTitle()
    {
        return buttonTitle;
    }

    @JsonProperty("buttonTitle")
    public void setButtonTitle(String buttonTitle)
    {
        this.buttonTitle = buttonTitle;
    }

}
