// Stand-in for com.flurry.android.FlurryAgent: the served Flurry 12.x/13.x lack onPageView and the static
// setLogLevel/setLogEnabled. Each call is written to the log (tag "Flurry") instead of sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "Flurry";

    private static FlurryAgentListener listener;

    public static void setLogLevel(int logLevel) {
        Log.i(TAG, "setLogLevel " + logLevel);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    /** Starts a session and tells the builder's listener. */
    public static void onStartSession(Context context) {
        Log.i(TAG, "onStartSession");
        if (listener != null) {
            listener.onSessionStarted();
        }
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "logEvent " + eventId);
    }

    public static void onPageView() {
        Log.i(TAG, "onPageView");
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.i(TAG, "onError " + errorId + ": " + message + " (" + errorClass + ")");
    }

    public static class Builder {

        private FlurryAgentListener listener;

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Flurry sets up its agent with this key; this stub only logs it and keeps the builder's
         * listener, which a later build without one clears.
         */
        public void build(Context context, String apiKey) {
            FlurryAgent.listener = listener;
            Log.i(TAG, "build with API key " + apiKey);
        }
    }
}
