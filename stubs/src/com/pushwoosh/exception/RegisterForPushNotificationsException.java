// Stand-in for com.pushwoosh.exception.RegisterForPushNotificationsException of the Pushwoosh 5.x API (only 4.12.2
// is served). The stand-in's registration does not fail, so it is never made.
package com.pushwoosh.exception;

public class RegisterForPushNotificationsException extends PushwooshException {

    public RegisterForPushNotificationsException(String message) {
        super(message);
    }
}
