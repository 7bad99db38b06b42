package com.taldato.notifier.utils;

public class StringUtils {

    /**
     * True when the string has at least one character. Unlike the app's isEmptyOrNull, blanks are
     * not trimmed, so " " counts as not empty.
     */
    public static boolean isNotEmpty(String source) {
        return source != null && !source.isEmpty();
    }
}
