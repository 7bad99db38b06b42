package com.taldato.notifier;

/**
 * The signed-in user, as {@link Notifier#setUser(CurrentUser)} hands it to Pushwoosh.
 */
public interface CurrentUser {

    String getUserId();

    String getFirstName();

    String getLastName();
}
