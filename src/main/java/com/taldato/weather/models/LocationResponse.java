/*
 * Maps the JSON body of the five-day forecast request: a headline, the list of daily forecasts,
 * today's conditions and the location they belong to. Each field is bound by its @JsonProperty
 * key, and keys not declared here are skipped because WeatherApi turns off failure on unknown
 * properties.
 */
package com.taldato.weather.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LocationResponse {

    @JsonProperty("headline")
    private Headline headline;
    @JsonProperty("dailyForecasts")
    private List<DailyForecast> dailyForecasts;
    @JsonProperty("today")
    private Today today;
    @JsonProperty("location")
    private Location location;

    public Headline getHeadLine() {
        return headline;
    }

    public void setHeadLine(Headline headline) {
        this.headline = headline;
    }

    public List<DailyForecast> getDailyForecast() {
        return dailyForecasts;
    }

    public void setDailyForecast(List<DailyForecast> dailyForecasts) {
        this.dailyForecasts = dailyForecasts;
    }

    public Today getToday() {
        return today;
    }

    public void setToday(Today today) {
        this.today = today;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

}
