// Stand-in for com.pushwoosh.notification.PushMessage of the Pushwoosh 5.x API (only 4.12.2 is served): a received
// push, as the JSON the stand-in hands to the app in PUSH_RECEIVE_EVENT.
package com.pushwoosh.notification;

import org.json.JSONObject;

public class PushMessage {

    private final JSONObject json;

    public PushMessage(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }
}
