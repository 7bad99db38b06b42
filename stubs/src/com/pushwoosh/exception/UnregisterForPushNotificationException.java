// Stand-in for com.pushwoosh.exception.UnregisterForPushNotificationException of the Pushwoosh 5.x API (only 4.12.2
// is served).
package com.pushwoosh.exception;

public class UnregisterForPushNotificationException extends PushwooshException {

    public UnregisterForPushNotificationException(String message) {
        super(message);
    }
}
