package com.taldato.notifier;

/**
 * Pushwoosh tag names set by the notifier.
 */
public class Constants {

    public static final String FIRST_NAME = "FirstName";
    public static final String LAST_NAME = "LastName";
}
