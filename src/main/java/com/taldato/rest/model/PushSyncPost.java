/*
 * Carries a device's app version, id, topic list, push token and platform id, written in that
 * order with null fields left out, so only what was set is sent. There are setters only: Jackson
 * serialises through the annotated private fields, fills them the same way when reading, and skips
 * unknown keys.
 */
package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * A device's push registration with the MRS push service. Sent to sync it and read back when the
 * service is asked for the device.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "appVersion",
        "deviceId",
        "topics",
        "token",
        "platformId"
})
public class PushSyncPost {
    @JsonProperty("appVersion")
    private String appVersion;
    @JsonProperty("deviceId")
    private String deviceId;
    // topics is sent as a JSON array of strings. An empty list is still written, since only nulls
    // are dropped.
    @JsonProperty("topics")
    private List<String> topics;
    @JsonProperty("token")
    private String token;
    @JsonProperty("platformId")
    private String platformId;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }
}
