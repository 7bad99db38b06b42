/*
 * Jackson holder for the current temperature, read from the "temp" key.
 */
package com.taldato.weather.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Current conditions of the five-day response.
 */
public class Today {

    /**
     * Stays 0.0 when the key is absent.
     */
    @JsonProperty("temp")
    private Double temp = 0.0;

    public Double getTemp() {
        return temp;
    }

    public void setTemp(Double temp) {
        this.temp = temp;
    }
}
