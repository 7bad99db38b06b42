/*
 * Names the forecast sections the app shows and supplies them in display order; the name is also
 * bound to the JSON key "name".
 */
package com.taldato.weather.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class WeatherSection {
    //region Constants
    public static final String TODAY = "Today";
    public static final String TOMORROW = "Tomorrow";
    public static final String FIVE_DAY = "5 Day";
    //endregion

    // region Properties
    @JsonProperty("name")
    String name;

    public WeatherSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds a fresh list on each call, ordered Today, Tomorrow, 5 Day, so a caller may change its
     * list without affecting later calls.
     */
    public static List<WeatherSection> getWeatherSections(){
        List<WeatherSection> weatherSections = new ArrayList<>();

        weatherSections.add(new WeatherSection(TODAY));
        weatherSections.add(new WeatherSection(TOMORROW));
        weatherSections.add(new WeatherSection(FIVE_DAY));

        return weatherSections;
    }
}
