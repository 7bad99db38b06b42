/*
 * Records errors with Firebase Crashlytics by passing on the throwable alone; the tag and message
 * are not sent.
 */
package com.taldato.weather.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Logger {

    public static void debug(String tag, String message) {
        StringUtils.isEmptyOrNull(message);
    }

    public static void info(String tag, String message) {
        StringUtils.isEmptyOrNull(message);
    }

    public static void warn(String tag, String message) {
        StringUtils.isEmptyOrNull(message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
