package com.taldato.notifier;

import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.exception.RegisterForPushNotificationsException;
import com.pushwoosh.exception.UnregisterForPushNotificationException;
import com.pushwoosh.tags.TagsBundle;

/**
 * Results of the {@link Notifier}'s Pushwoosh calls.
 */
public interface NotifierListener {

    /**
     * @param token the push token Pushwoosh registered
     */
    void registerForPushNotificationsOnSuccess(String token);

    void registerForPushNotificationsOnError(RegisterForPushNotificationsException e);

    /**
     * @param token the push token Pushwoosh unregistered
     */
    void unRegisterForPushNotificationsOnSuccess(String token);

    void unRegisterForPushNotificationsOnError(UnregisterForPushNotificationException e);

    /**
     * @param tagsBundle the topic tags that were sent
     */
    void setTagsOnSuccess(TagsBundle tagsBundle);

    void setTagsOnError(PushwooshException e);
}
