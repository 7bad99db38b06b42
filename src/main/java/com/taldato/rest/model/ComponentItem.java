package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One item of a CMS component. Which fields are filled depends on the component: the weather
 * widget puts its feed position in property1, the sponsored header uses text, cdnUrl and url.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ComponentItem {
    /**
     * rank is primitive, so a missing "rank" key leaves it at 0.
     */
    @JsonProperty("rank")
    private int rank;
    @JsonProperty("text")
    private String text;
    @JsonProperty("cdnUrl")
    private String cdnUrl;
    @JsonProperty("url")
    private String url;
    @JsonProperty("property1")
    private String property1;

    public int getRank() {
        return rank;
    }

    public String getText() {
        return text;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getProperty1() {
        return property1;
    }
}
