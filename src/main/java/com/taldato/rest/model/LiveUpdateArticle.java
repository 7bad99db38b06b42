/*
 * Decodes a live update response: body text, last update time and a list of entries that may
 * arrive under either items or entities.
 */
package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveUpdateArticle {
    @JsonProperty("body")
    private String body;
    @JsonProperty("items")
    private List<LiveUpdateArticleItem> items;
    @JsonProperty("lastUpdated")
    private String lastUpdated;

    public List<LiveUpdateArticleItem> getItems() {
        return items;
    }

    public void setItems(List<LiveUpdateArticleItem> items) {
        this.items = items;
    }

    /**
     * Takes entities only while items is still null, so when both keys carry a list the items list
     * is kept, whichever key comes first.
     */
    @JsonProperty("entities")
    public void setEntities(List<LiveUpdateArticleItem> entities) {
        if (items == null)
            setItems(entities);
    }

    public String getBody() {
        return body;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }
}
