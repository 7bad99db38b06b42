package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * On success, userId and token identify the user to the comment calls; otherwise message says
 * why.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthResponse {
    @JsonProperty("success")
    private Boolean success;
    @JsonProperty("userId")
    private String userId;
    @JsonProperty("token")
    private String token;
    @JsonProperty("message")
    private String message;

    public Boolean getSuccess() {
        return success;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }
}
