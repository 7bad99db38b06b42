package com.taldato.weather.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Rise and set times of the sun or the moon, in WeatherUtils.DATE_FORMAT.
 */
public class RiseSet {

    @JsonProperty("rise")
    private String rise;
    @JsonProperty("set")
    private String set;

    public String getRise() {
        return rise;
    }

    public void setRise(String rise) {
        this.rise = rise;
    }

    public String getSet() {
        return set;
    }

    public void setSet(String set) {
        this.set = set;
    }
}
