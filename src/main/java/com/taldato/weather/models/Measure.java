package com.taldato.weather.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A number with its unit, such as a wind speed or an amount of rain, ice or snow.
 */
public class Measure {

    @JsonProperty("value")
    private Double value = 0.0;
    @JsonProperty("unit")
    private String unit;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
