package com.taldato.weather.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Wind direction as an English compass abbreviation, e.g. "NNW".
 */
public class Direction {

    @JsonProperty("english")
    private String english;

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }
}
