/*
 * Decodes only the body field of an article response and ignores every other JSON key.
 */
package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoViewArticle {
    @JsonProperty("body")
    private String body;


    public String getBody() {
        return body;
    }

}
