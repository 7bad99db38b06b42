/*
 * Returns true for null, empty or whitespace-only input; for example, "  " trims to empty and
 * counts as empty.
 */
package com.taldato.util;

public class StringUtils {

    public static boolean isEmptyOrNull(String source){
        return !(source != null && !source.trim().isEmpty());
    }
}
