/*
 * Immutable carrier of one text message, set at construction.
 */
package com.taldato.ugc.interfaces;

public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
