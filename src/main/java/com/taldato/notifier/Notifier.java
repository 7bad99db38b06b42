/*
 * Keeps the push topics and the user's subscription to each, and mirrors them to Pushwoosh. init
 * builds the single instance: it takes the topics from the data source and sets each one's
 * subscription from the copy saved in shared preferences, or from its autoOptIn flag when none is
 * saved. sync registers or unregisters the device as the data source says. A successful
 * registration sends every topic's subscription as a tag. setUserTopicPreference changes one
 * topic, saves it and resends all tags.
 */
package com.taldato.notifier;

import android.content.Context;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.inapp.PushwooshInApp;
import com.pushwoosh.notification.PushwooshNotificationSettings;
import com.pushwoosh.tags.TagsBundle;
import com.taldato.notifier.utils.SharedPrefUtils;
import com.taldato.notifier.utils.StringUtils;

import java.util.Set;

public class Notifier {

    private final Set<PushTopic> topics;
    private NotifierListener notifierListener;
    private NotifierDataSource notifierDataSource;
    private Context context;
    private static Notifier instance;
    /**
     * Set when a register or unregister request starts and cleared in its Pushwoosh callback; it
     * blocks a second request in between.
     */
    private boolean registeringOrUnregistering = false;

    /**
     * Saved and configured topics are matched by PushTopic.equals, which compares identifier and
     * name. For example, a saved topic with identifier "sports", name "Sports" and subscribed
     * false stays false even if the config says autoOptIn true. A topic renamed in config counts
     * as new. Null fields are then set to false or empty text, so isSubscribed and getAutoOptIn
     * are non-null afterwards.
     */
    private Notifier(final NotifierListener notifierListener,
                     final NotifierDataSource notifierDataSource, Context context) {
        this.notifierListener = notifierListener;
        this.notifierDataSource = notifierDataSource;
        this.context = context;
        Set<PushTopic> preservedTopics = SharedPrefUtils.getInstance().getObjectSet(context, "push_topics", PushTopic.class);
        Set<PushTopic> configuredTopics = notifierDataSource.getRemoteConfigPushTopics();
        for (PushTopic configuredTopic : configuredTopics) {
            boolean isPresent = preservedTopics.contains(configuredTopic);
            if (isPresent) {
                for (PushTopic preservedTopic : preservedTopics) {
                    if (configuredTopic.equals(preservedTopic)) {
                        configuredTopic.setSubscribed(preservedTopic.isSubscribed());
                        break;
                    }
                }
            } else {
                // A topic with no saved copy starts at its autoOptIn value, which may be null here
                // and is reset to false below.
                configuredTopic.setSubscribed(configuredTopic.getAutoOptIn());
            }

            if (configuredTopic.isSubscribed() == null) {
                configuredTopic.setSubscribed(false);
            }
            if (configuredTopic.getAutoOptIn() == null) {
                configuredTopic.setAutoOptIn(false);
            }
            if (configuredTopic.getDescription() == null) {
                configuredTopic.setDescription("");
            }
            if (configuredTopic.getName() == null) {
                configuredTopic.setName("");
            }
        }
        // The data source's own set is kept, with its elements changed in place.
        this.topics = configuredTopics;
    }

    /**
     * The same helper object serves as both the listener and the data source.
     */
    public static void init(Context context, NotifierHelper notifierHelper) {
        init(context, notifierHelper, notifierHelper);
    }

    public static void init(Context context, final NotifierListener notifierListener, final NotifierDataSource notifierDataSource) {
        instance = new Notifier(notifierListener, notifierDataSource, context);
    }

    public Set<PushTopic> getTopics() {
        return topics;
    }

    /**
     * Returns null until init has run.
     */
    public static Notifier getInstance() {
        return instance;
    }

    /**
     * The lock covers only the start of a request; the flag is cleared later in the Pushwoosh
     * callback.
     */
    public synchronized void sync() {
        if (notifierDataSource.shouldRegisterForPushNotifications()) {
            registerDeviceOnPushwoosh();
        } else {
            unRegisterDeviceFromPushwoosh();
        }
    }

    private void registerDeviceOnPushwoosh() {
        // While a request is in flight, this call does nothing. A setting change made in that
        // window takes effect only at the next sync.
        if (registeringOrUnregistering) {
            return;
        }
        registeringOrUnregistering = true;
        // Multi-notification mode makes Pushwoosh show each push separately; unregistering turns
        // it off again.
        PushwooshNotificationSettings.setMultiNotificationMode(true);
        Pushwoosh.getInstance().registerForPushNotifications(result -> {
            registeringOrUnregistering = false;
            // This key holds the outcome of the most recent register, unregister or tag call,
            // whichever finished last.
            SharedPrefUtils.getInstance().setBoolean(context, "notifier.prefs.successfulSync", result.isSuccess());
            if (result.isSuccess() && result.getData() != null) {
                notifierListener.registerForPushNotificationsOnSuccess(result.getData());
                // Tags are sent only after registration succeeds with data.
                serverSync();
            } else {
                notifierListener.registerForPushNotificationsOnError(result.getException());
            }
        });
    }

    /**
     * Each topic becomes a boolean tag keyed by its identifier. isSubscribed is unboxed here,
     * which relies on init having replaced nulls with false.
     */
    public void serverSync() {
        TagsBundle.Builder builder = new TagsBundle.Builder();
        for (PushTopic topic : topics) {
            builder.putBoolean(topic.getIdentifier(), topic.isSubscribed());
        }
        TagsBundle tagsBundle = builder.build();

        Pushwoosh.getInstance().sendTags(tagsBundle, voidPushwooshExceptionResult -> {
            SharedPrefUtils.getInstance().setBoolean(context, "notifier.prefs.successfulSync", voidPushwooshExceptionResult.isSuccess());
            if (voidPushwooshExceptionResult.isSuccess()) {
                // lastSync records only successful tag uploads.
                SharedPrefUtils.getInstance().setLong(context, "notifier.prefs.lastSync", System.currentTimeMillis());
                notifierListener.setTagsOnSuccess(tagsBundle);
            } else {
                notifierListener.setTagsOnError(voidPushwooshExceptionResult.getException());
            }
        });
    }

    private void unRegisterDeviceFromPushwoosh() {
        if (registeringOrUnregistering) {
            return;
        }
        registeringOrUnregistering = true;
        PushwooshNotificationSettings.setMultiNotificationMode(false);
        Pushwoosh.getInstance().unregisterForPushNotifications(result -> {
            registeringOrUnregistering = false;
            SharedPrefUtils.getInstance().setBoolean(context, "notifier.prefs.successfulSync", result.isSuccess());
            if (result.isSuccess() && result.getData() != null) {
                notifierListener.unRegisterForPushNotificationsOnSuccess(result.getData());
            } else {
                notifierListener.unRegisterForPushNotificationsOnError(result.getException());
            }
        });
    }

    /**
     * A null user does nothing. The user ID and the name tags are sent independently, and the
     * names are sent only when both pass StringUtils.isNotEmpty.
     */
    public void setUser(CurrentUser currentUser) {
        if (currentUser != null) {
            String userId = currentUser.getUserId();
            if (StringUtils.isNotEmpty(userId)) {
                PushwooshInApp.getInstance().setUserId(userId);
            }

            String firstName = currentUser.getFirstName();
            String lastName = currentUser.getLastName();
            if (StringUtils.isNotEmpty(firstName) && StringUtils.isNotEmpty(lastName)) {
                TagsBundle.Builder builder = new TagsBundle.Builder();
                builder.putString(Constants.FIRST_NAME, firstName);
                builder.putString(Constants.LAST_NAME, lastName);
                TagsBundle tagsBundle = builder.build();
                // The result is discarded; nothing is stored or reported for this call.
                Pushwoosh.getInstance().sendTags(tagsBundle, voidPushwooshExceptionResult -> voidPushwooshExceptionResult.isSuccess());
            }
        }
    }

    /**
     * The stored entry is replaced by removing and re-adding it, since equality is by identifier
     * and name. Storage is written only when the topic is in the current list; otherwise it stays
     * unchanged, but tags are still resent.
     */
    public void setUserTopicPreference(PushTopic topic, boolean subscribe) {
        Set<PushTopic> preservedTopics = SharedPrefUtils.getInstance()
                .getObjectSet(context, "push_topics", PushTopic.class);
        preservedTopics.remove(topic);
        for (PushTopic existingTopic : this.topics) {
            if (existingTopic.equals(topic)) {
                existingTopic.setSubscribed(subscribe);
                // The instance from the current list is the one saved, so the stored copy matches
                // the current config.
                preservedTopics.add(existingTopic);
                SharedPrefUtils.getInstance().putObjectSet(context, "push_topics", preservedTopics);
                break;
            }
        }
        serverSync();
    }
}
