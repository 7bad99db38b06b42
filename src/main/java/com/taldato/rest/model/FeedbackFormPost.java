/*
 * JSON body for FeedbackFormApi.postFeedback. The constructor combines the user's email, category
 * and message with a fixed app name, version and platform, a display name from AppPreferences, and
 * a map of device details read from Build, secure settings and Pushwoosh.
 */
package com.taldato.rest.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.netnuus.android.R;
import com.pushwoosh.Pushwoosh;
import com.taldato.preferences.AppPreferences;
import com.taldato.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Null fields are omitted from the JSON, so a null email or message simply does not appear.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeedbackFormPost {
    @JsonProperty("name")
    private String name;
    @JsonProperty("email")
    private String email;
    @JsonProperty("FeedbackCategory")
    private String feedbackCategory;
    @JsonProperty("Message")
    private String message;
    @JsonProperty("DeviceDetails")
    private Map<String, String> deviceDetails;
    @JsonProperty("AppName")
    private String appName;
    @JsonProperty("AppVersion")
    private String appVersion;
    @JsonProperty("Platform")
    private String platform;


    public FeedbackFormPost(Context context, String email,
                            String category, String message) {
        appName = context.getString(R.string.cxense_site_name);
        appVersion = "3.4.1";
        platform = "Android";
        name = getName();
        this.email = email;
        this.feedbackCategory = category;
        this.message = message;
        this.deviceDetails = getDeviceDetails(context);
    }

    /**
     * Uses the stored user name when it is neither null nor empty; otherwise the feedback is sent
     * as Anonymous.
     */
    private String getName() {
        if (!StringUtils.isEmptyOrNull(AppPreferences.getInstance().getString("com.netnuus.androidFB_USER_NAME"))) {
            return AppPreferences.getInstance().getString("com.netnuus.androidFB_USER_NAME");
        } else {
            return "Anonymous";
        }
    }

    /**
     * Builds a new map on each call; the keys are fixed strings, and appVersion repeats the
     * top-level AppVersion value.
     */
    private Map<String, String> getDeviceDetails(Context context) {
        Map<String, String> deviceDetails = new HashMap<>();
        deviceDetails.put("device", Build.MANUFACTURER);
        deviceDetails.put("model", Build.MODEL);
        deviceDetails.put("appVersion", "3.4.1");
        deviceDetails.put("appBuild", Integer.toString(2021041312));
        deviceDetails.put("OS", Build.VERSION.RELEASE);
        // ANDROID_ID is read through the context's content resolver.
        deviceDetails.put("udid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        deviceDetails.put("hwid", Pushwoosh.getInstance().getHwid());
        return deviceDetails;
    }
}
