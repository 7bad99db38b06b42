/*
 * Holds the single Retrofit client for the weather backend, created when the class is first used
 * and reached through getInstance(). It hands out typed WeatherService proxies that decode JSON
 * with Jackson.
 */
package com.taldato.weather.services;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.taldato.weather.utils.AppPreferences;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class WeatherApi {
    private static final WeatherApi ourInstance = new WeatherApi();

    private Retrofit retrofit;

    public static WeatherApi getInstance() {
        return ourInstance;
    }

    private WeatherApi() {
        ObjectMapper objectMapper = new ObjectMapper();
        // Lets responses carry fields the model classes don't declare, instead of failing the
        // whole call.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Runs on the first getInstance(), which every caller makes after WeatherUtils has set up
        // AppPreferences. A stored override URL replaces the default.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppPreferences.getInstance().getString("com.netnuus.androidWEATHER_API_OVERRIDE", "https://forecast.example/weather/"))
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build();
    }

    /**
     * Creates a new proxy on each call; all of them share the client's base URL and converter.
     */
    public WeatherService getWeatherService() {
        return retrofit.create(WeatherService.class);
    }
}
