package com.taldato.notifier;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The push that opened the app, read with Gson from the launch extra "PUSH_RECEIVE_EVENT": the push
 * data as a JSON object, with the custom data parsed into "userdata". The other push keys are not
 * read.
 */
public class PushNotificationDao {
    @SerializedName("userdata")
    @Expose
    private Userdata userdata;

    public Userdata getUserdata() {
        return userdata;
    }

    /**
     * The custom data the push was sent with.
     */
    public static class Userdata {
        @SerializedName("articleId")
        @Expose
        private String articleId;

        public String getArticleId() {
            return articleId;
        }
    }
}
