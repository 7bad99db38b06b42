package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A CMS component: a ranked list of items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ComponentResponse {
    @JsonProperty("items")
    private List<ComponentItem> items;

    public List<ComponentItem> getItems() {
        return items;
    }
}
