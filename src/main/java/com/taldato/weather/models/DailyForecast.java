/*
 * Jackson data class for one forecast day, filled from the JSON keys named in each @JsonProperty;
 * its getters and setters only pass values through, with no checks or conversion.
 */
package com.taldato.weather.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One day of the five-day forecast: high and low, day and night conditions, sun and moon times.
 */
public class DailyForecast {

    /**
     * In WeatherUtils.DATE_FORMAT, e.g. "2024-05-01T07:00:00+0200".
     */
    @JsonProperty("date")
    private String date;
    /**
     * High and low start at 0.0, so a day whose JSON leaves them out reads as zero instead of
     * null; an explicit JSON null still sets null.
     */
    @JsonProperty("high")
    private Double high = 0.0;
    @JsonProperty("low")
    private Double low = 0.0;
    /**
     * Day, night, sun and moon have no defaults and stay null when their key is missing, so
     * readers must check them before reaching nested values.
     */
    @JsonProperty("day")
    private ForecastDetail day;
    @JsonProperty("night")
    private ForecastDetail night;
    @JsonProperty("sun")
    private RiseSet sun;
    @JsonProperty("moon")
    private RiseSet moon;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getHigh() {
        return high;
    }

    public void setHigh(Double high) {
        this.high = high;
    }

    public Double getLow() {
        return low;
    }

    public void setLow(Double low) {
        this.low = low;
    }

    public ForecastDetail getDay() {
        return day;
    }

    public void setDay(ForecastDetail day) {
        this.day = day;
    }

    public ForecastDetail getNight() {
        return night;
    }

    public void setNight(ForecastDetail night) {
        this.night = night;
    }

    public RiseSet getSun() {
        return sun;
    }

    public void setSun(RiseSet sun) {
        this.sun = sun;
    }

    public RiseSet getMoon() {
        return moon;
    }

    public void setMoon(RiseSet moon) {
        this.moon = moon;
    }
}
