/*
 * Decodes the picture and source fields of a response, with getters that return the caller's
 * fallback when a field is missing or null.
 */
package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FacebookUrlResponse {

    @JsonProperty("picture")
    private String picture;
    @JsonProperty("source")
    private String source;

    public String getSource(String failValue) {
        return source != null ? source : failValue;
    }

    public String getPicture(String failValue) {
        return picture != null ? picture : failValue;
    }
}
