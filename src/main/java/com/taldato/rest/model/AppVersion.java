package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The server's verdict on the app version that asked. Missing keys read as false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppVersion {
    @JsonProperty("success")
    private boolean success;
    @JsonProperty("shouldUpgrade")
    private boolean shouldUpgrade;

    public boolean getSuccess() {
        return success;
    }

    public boolean getShouldUpgrade() {
        return shouldUpgrade;
    }
}
