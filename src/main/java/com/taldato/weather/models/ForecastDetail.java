package com.taldato.weather.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Daytime or nighttime conditions of one forecast day. Rain, ice and snow default to zero, so a
 * response that leaves one out still compares and shows as none.
 */
public class ForecastDetail {

    /**
     * Weather icon code, 1 to 44 (see WeatherUtils.getWeatherIcon).
     */
    @JsonProperty("icon")
    private int icon;
    @JsonProperty("wind")
    private Wind wind;
    @JsonProperty("cloudCover")
    private Double cloudCover = 0.0;
    @JsonProperty("rain")
    private Measure rain = new Measure();
    @JsonProperty("ice")
    private Measure ice = new Measure();
    @JsonProperty("snow")
    private Measure snow = new Measure();
    @JsonProperty("rainProbability")
    private Double rainProbability = 0.0;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Wind getWind() {
        return wind;
    }

    public void setWind(Wind wind) {
        this.wind = wind;
    }

    public Double getCloudCover() {
        return cloudCover;
    }

    public void setCloudCover(Double cloudCover) {
        this.cloudCover = cloudCover;
    }

    public Measure getRain() {
        return rain;
    }

    public void setRain(Measure rain) {
        this.rain = rain;
    }

    public Measure getIce() {
        return ice;
    }

    public void setIce(Measure ice) {
        this.ice = ice;
    }

    public Measure getSnow() {
        return snow;
    }

    public void setSnow(Measure snow) {
        this.snow = snow;
    }

    public Double getRainProbability() {
        return rainProbability;
    }

    public void setRainProbability(Double rainProbability) {
        this.rainProbability = rainProbability;
    }
}
