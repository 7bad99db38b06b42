package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Sign-in with Facebook: the app's Facebook id, the user's access token and the token's expiry
 * date as text.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "appId",
        "accessToken",
        "expires"
})
public class AuthPost {
    @JsonProperty("appId")
    private String appId;
    @JsonProperty("accessToken")
    private String accessToken;
    @JsonProperty("expires")
    private String expires;

    public AuthPost(String appId, String accessToken, String expires) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.expires = expires;
    }
}
