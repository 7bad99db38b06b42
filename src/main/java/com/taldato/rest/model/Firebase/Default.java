/*
 * Binds a thumbnail's height, url and width to JSON, writes them in that order and drops null
 * values. The sizes are Integer rather than int, so a size missing from the JSON reads as null
 * instead of 0.
 */
package com.taldato.rest.model.Firebase;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A video thumbnail: its size in pixels and its address. High and Medium are the larger sizes.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "height",
    "url",
    "width"
})
public class Default
{

    @JsonProperty("height")
    private Integer height;
    @JsonProperty("url")
    private String url;
    @JsonProperty("width")
    private Integer width;

    // Each getter and setter carries the same key as its field, so the JSON name stays the same
    // whichever accessor Jackson binds through.
    @JsonProperty("height")
    public Integer getHeight()
    {
        return height;
    }

    @JsonProperty("height")
    public void setHeight(Integer height)
    {
        this.height = height;
    }

    @JsonProperty("url")
    public String getUrl()
    {
        return url;
    }

    @JsonProperty("url")
    public void setUrl(String url)
    {
        this.url = url;
    }

    @JsonProperty("width")
    public Integer getWidth()
    {
        return width;
    }

    @JsonProperty("width")
    public void setWidth(Integer width)
    {
        this.width = width;
    }

}
