package com.taldato.notifier;

import java.util.Set;

/**
 * What the {@link Notifier} asks of the app.
 */
public interface NotifierDataSource {

    /**
     * @return true while the user wants push notifications
     */
    boolean shouldRegisterForPushNotifications();

    /**
     * @return the push topics the remote config offers; the set is kept and edited by the
     * {@link Notifier}
     */
    Set<PushTopic> getRemoteConfigPushTopics();
}
