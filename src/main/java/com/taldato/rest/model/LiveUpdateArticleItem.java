/*
 * Read-only Jackson model for one live update entry: an id, post date, text, embedded HTML, a
 * related link with its text and a CDN image URL, all exposed through getters, with unknown keys
 * ignored.
 */
package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveUpdateArticleItem {
    /**
     * Primitive int, so a missing id decodes as 0; the date stays the raw string from the JSON.
     */
    @JsonProperty("id")
    private int id;
    @JsonProperty("postDate")
    private String postDate;
    @JsonProperty("text")
    private String text;
    @JsonProperty("embedHtml")
    private String embedHtml;
    @JsonProperty("relatedUrl")
    private String relatedUrl;
    @JsonProperty("relatedText")
    private String relatedText;
    @JsonProperty("largeRepositoryItemCdnUrl")
    private String largeRepositoryItemCdnUrl;


    public int getId() {
        return id;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getText() {
        return text;
    }

    public String getEmbedHtml() {
        return embedHtml;
    }

    public String getRelatedUrl() {
        return relatedUrl;
    }

    public String getRelatedText() {
        return relatedText;
    }

    public String getLargeRepositoryItemCdnUrl() {
        return largeRepositoryItemCdnUrl;
    }
}
