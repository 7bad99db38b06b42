/*
 * Enumerates the three kinds an Ad reports from getType.
 */
package com.taldato.ads;

public enum AdType {
    TEXT,
    VIDEO,
    CAROUSEL;
}
