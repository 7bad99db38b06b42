/*
 * Runs a Flurry session through a lazily created singleton and forwards event, page-view and error
 * logging to FlurryAgent's static methods. init builds the agent, turns on verbose logging and
 * starts the session; endSession closes it.
 */
package com.taldato.analytics;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

public class Flurry {
    final String TAG = getClass().getName();

    private static Flurry instance;

    private FlurryAgent flurryAgent;

    public static Flurry getInstance() {
        if (instance == null) {
            instance = new Flurry();
        }
        return instance;
    }

    public void init(final Context context, final String key) {
        new FlurryAgent.Builder()
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        Log.d(TAG, "onSessionStarted");
                    }
                })
                .build(context, key);

        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setUserId("android_id");

        FlurryAgent.onStartSession(context);
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent: " + eventName);

        FlurryAgent.logEvent(eventName);
    }

    public void logPageView() {
        Log.d(TAG, "logPageView: ");
        FlurryAgent.onPageView();
    }

    public void logError(String errorId, String message) {
        // Every error is tagged with the fixed class name "JavaScript error", whatever its id or
        // message.
        FlurryAgent.onError(errorId, message, "JavaScript error");
    }

    /**
     * Pairs with the onStartSession call made in init.
     */
    public void endSession(Context context) {
        FlurryAgent.onEndSession(context);
    }
}
