/*
 * Supplies the app's side of the notifier. It says whether to register for push, using the same
 * push setting as the notification code. It also provides the topic list, parsed from a JSON array
 * in FirebaseConfig. The Pushwoosh result callbacks are all empty. getInstance creates one shared
 * instance on first use.
 */
package com.taldato.messaging;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.exception.RegisterForPushNotificationsException;
import com.pushwoosh.exception.UnregisterForPushNotificationException;
import com.pushwoosh.tags.TagsBundle;
import com.taldato.notifier.NotifierHelper;
import com.taldato.notifier.PushTopic;
import com.taldato.preferences.AppPreferences;
import com.taldato.ui.EnvironmentChangeActivity;
import com.taldato.util.FirebaseConfig;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Set;

public class NetnuusNotifierHelper implements NotifierHelper {

    /**
     * Preference key that MrsHelper sets to true after a push sync returns a body.
     */
    public static final String AWS_UNSUBSCRIBED = "aws.unsubscribed.push.";
    private final String TAG = getClass().getSimpleName();
    private static NetnuusNotifierHelper instance;

    public static NetnuusNotifierHelper getInstance() {
        if (instance == null) {
            instance = new NetnuusNotifierHelper();
        }
        return instance;
    }

    @Override
    public boolean shouldRegisterForPushNotifications() {
        return AppPreferences.getInstance().getBoolean("com.netnuus.androidSETTING_PUSH_ENABLED", true);
    }

    @Override
    public Set<PushTopic> getRemoteConfigPushTopics() {
        // If anything below throws before the assignment, this immutable empty set is what gets
        // returned.
        Set<PushTopic> topics = Collections.emptySet();
        try {
            FirebaseConfig firebaseConfig = FirebaseConfig.getInstance();
            String pushTopicsString = firebaseConfig.getPushTopics();
            // The cast throws when the config value is not a JSON array; the catch then logs it
            // and the empty set is returned.
            JsonArray jsonArray = (JsonArray) JsonParser.parseString(pushTopicsString);

            Type type = new TypeToken<Set<PushTopic>>() {
            }.getType();
            // Gson builds a mutable set here, which is what lets the test topic be added next.
            topics = new Gson().fromJson(jsonArray, type);
            // The test topic is added to every successfully parsed set, so it shows up among the
            // configured topics.
            topics.add(EnvironmentChangeActivity.TEST_TOPIC);

        } catch (Exception e) {
            String errorMessage = String.format("message: %s", e.getMessage());
            Log.e(TAG, errorMessage, e);
        }
        return topics;
    }

    /**
     * Notifier's success and error callbacks are accepted and ignored by all of these methods.
     */
    @Override
    public void registerForPushNotificationsOnSuccess(String s) {
    }

    @Override
    public void registerForPushNotificationsOnError(RegisterForPushNotificationsException e) {
    }

    @Override
    public void unRegisterForPushNotificationsOnSuccess(String s) {
    }

    @Override
    public void unRegisterForPushNotificationsOnError(UnregisterForPushNotificationException e) {
    }

    @Override
    public void setTagsOnSuccess(TagsBundle tagsBundle) {
    }

    @Override
    public void setTagsOnError(PushwooshException e) {
    }
}
