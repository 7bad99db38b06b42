/*
 * Jackson model for a set of reaction counts, holding one nullable Integer per reaction kind, with
 * plain getters and setters. Keys outside the seven known ones are collected into
 * additionalProperties on reading and written back as top-level fields on writing, so a round trip
 * keeps them.
 */
package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Because an any-setter is present, unknown keys go to setAdditionalProperty rather than being
 * dropped, and NON_NULL keeps unset counts out of the output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "like", "love", "sad", "angry", "lol", "wow", "yay" })
public class Likes {

    // Integer rather than int, so a missing count stays null instead of reading as zero.
    @JsonProperty("like")
    private Integer like;
    @JsonProperty("love")
    private Integer love;
    @JsonProperty("sad")
    private Integer sad;
    @JsonProperty("angry")
    private Integer angry;
    @JsonProperty("lol")
    private Integer lol;
    @JsonProperty("wow")
    private Integer wow;
    @JsonProperty("yay")
    private Integer yay;
    // Not a property of its own: its entries are exposed only through the any-getter and
    // any-setter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("like")
    public Integer getLike() {
        return like;
    }

    @JsonProperty("like")
    public void setLike(Integer like) {
        this.like = like;
    }

    @JsonProperty("love")
    public Integer getLove() {
        return love;
    }

    @JsonProperty("love")
    public void setLove(Integer love) {
        this.love = love;
    }

    @JsonProperty("sad")
    public Integer getSad() {
        return sad;
    }

    @JsonProperty("sad")
    public void setSad(Integer sad) {
        this.sad = sad;
    }

    @JsonProperty("angry")
    public Integer getAngry() {
        return angry;
    }

    @JsonProperty("angry")
    public void setAngry(Integer angry) {
        this.angry = angry;
    }

    @JsonProperty("lol")
    public Integer getLol() {
        return lol;
    }

    @JsonProperty("lol")
    public void setLol(Integer lol) {
        this.lol = lol;
    }

    @JsonProperty("wow")
    public Integer getWow() {
        return wow;
    }

    @JsonProperty("wow")
    public void setWow(Integer wow) {
        this.wow = wow;
    }

    @JsonProperty("yay")
    public Integer getYay() {
        return yay;
    }

    @JsonProperty("yay")
    public void setYay(Integer yay) {
        this.yay = yay;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key overwrites the earlier value, e.g. extra set to 1 and then to 2
    // leaves extra at 2.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
