/*
 * Tells whether a string is null or has length zero.
 */
package com.taldato.weather.utils;

public class StringUtils {

    public static boolean isEmptyOrNull(String myString) {
        return myString == null || myString.isEmpty();
    }

}
