/*
 * Declares the backend's three GET calls, resolved against the base URL set in WeatherApi: city
 * suggestions for typed text, the five-day forecast for a location id, and the location nearest a
 * latitude and longitude.
 */
package com.taldato.weather.services;

import com.taldato.weather.models.Location;
import com.taldato.weather.models.LocationResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherService {
    // region Methods
    @GET("location/autocomplete?")
    Call<ArrayList<Location>> GetLocationCityList(@Query("city") String city);

    @GET("location/five-day?")
    Call<LocationResponse> GetWeatherDataFiveDay(@Query("id") String id);

    @GET("location/geo?")
    Call<Location> GetLocationWithGps(@Query("lat") Double latitude, @Query("lng") Double longitude);
    // endregion
}
