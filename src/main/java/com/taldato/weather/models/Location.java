package com.taldato.weather.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.taldato.weather.ui.CityPickerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city as the weather API returns it. The same object is stored in the preferences as its JSON
 * text (see getJsonObject) and shown as a row in the city picker.
 */
public class Location {

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("country")
    private String country;
    @JsonProperty("type")
    private String type;
    @JsonProperty("countryId")
    private String countryId;
    @JsonProperty("dateSelected")
    private String dateSelected;

    /**
     * Picker row type; only the current-location placeholder is built with another type.
     */
    @JsonIgnore
    private int itemType = CityPickerAdapter.LOCATION_ITEMTYPE;

    public Location() {
    }

    public Location(int itemType) {
        this.itemType = itemType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    /**
     * Epoch milliseconds, as text, of the moment the city was last picked.
     */
    public String getDateSelected() {
        return dateSelected;
    }

    public void setDateSelected(String dateSelected) {
        this.dateSelected = dateSelected;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * All six keys are always written (a null value as JSON null), because
     * WeatherUtils.getSelectedLocations reads each one back with getString.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", JSONObject.wrap(id));
            jsonObject.put("name", JSONObject.wrap(name));
            jsonObject.put("country", JSONObject.wrap(country));
            jsonObject.put("type", JSONObject.wrap(type));
            jsonObject.put("countryId", JSONObject.wrap(countryId));
            jsonObject.put("dateSelected", JSONObject.wrap(dateSelected));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
