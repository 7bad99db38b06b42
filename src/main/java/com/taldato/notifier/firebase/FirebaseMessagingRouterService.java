package com.taldato.notifier.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pushwoosh.firebase.PushwooshFcmHelper;

/**
 * <p>
 * Forwards {@link FirebaseMessagingService}'s messages to the proper place.
 * Currently forwards to Pushwoosh.
 */
public class FirebaseMessagingRouterService extends FirebaseMessagingService {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Called if the FCM token is updated. Passes the new token on to Pushwoosh.
     *
     * @param token new FCM Token value
     */
    @Override
    public void onNewToken(String token) {
        // The base class runs first; only then is the token handed to Pushwoosh.
        super.onNewToken(token);
        PushwooshFcmHelper.onTokenRefresh(token);
    }

    /**
     * This callback is triggered if you get a message from FCM push service.
     * {@link PushwooshFcmHelper#isPushwooshMessage} is used to tell Pushwoosh
     * messages apart from messages of other senders.
     *
     * @param message Message from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived");
        // Only messages the helper recognises as its own are passed to it, and every other message
        // goes to dispatchNonPushwooshMessage.
        if (PushwooshFcmHelper.isPushwooshMessage(message))
            PushwooshFcmHelper.onMessageReceived(this, message);
        else
            dispatchNonPushwooshMessage(message);
    }

    private void dispatchNonPushwooshMessage(RemoteMessage message) {
        // Messages from other senders are not handled.
    }

    /**
     * Called when messages pending on the FCM server have been deleted.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
}
