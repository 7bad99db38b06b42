// Stand-in for com.pushwoosh.exception.PushwooshException of the Pushwoosh 5.x API (only 4.12.2 is served).
package com.pushwoosh.exception;

public class PushwooshException extends Exception {

    public PushwooshException(String message) {
        super(message);
    }
}
