/*
 * Jackson model for two nullable Boolean settings, allowVideoUploads and netvideoActive, read from
 * JSON and written back. JSON keys other than these two are stored by the any-setter in a map and
 * written out again by the any-getter, so they survive a read-then-write round trip. Null fields
 * are left out on output.
 */
package com.taldato.rest.model.Firebase;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "allowVideoUploads",
    "netvideoActive"
})
public class NetnuusFirebaseSettings
{

    // Boxed Boolean so that a missing key stays null and NON_NULL drops it on output, rather than
    // it becoming false.
    @JsonProperty("allowVideoUploads")
    private Boolean allowVideoUploads;
    @JsonProperty("netvideoActive")
    private Boolean netvideoActive;
    // JsonIgnore keeps the map from being written as a property of its own; the any-getter writes
    // its entries at the top level instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("allowVideoUploads")
    public Boolean getAllowVideoUploads()
    {
        return allowVideoUploads;
    }

    @JsonProperty("allowVideoUploads")
    public void setAllowVideoUploads(Boolean allowVideoUploads)
    {
        this.allowVideoUploads = allowVideoUploads;
    }

    @JsonProperty("netvideoActive")
    public Boolean getNetvideoActive()
    {
        return netvideoActive;
    }

    @JsonProperty("netvideoActive")
    public void setNetvideoActive(Boolean netvideoActive)
    {
        this.netvideoActive = netvideoActive;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        // A repeated name replaces the earlier value, because HashMap.put overwrites.
        this.additionalProperties.put(name, value);
    }

}
