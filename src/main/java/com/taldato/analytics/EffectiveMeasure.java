/*
 * Singleton that reads its key, app name and domain from string resources in init, then hands them
 * with an event name to EmTracker on each trackEvent call.
 */
package com.taldato.analytics;

import android.content.Context;

import com.netnuus.android.R;

import em.app.tracker.EmTracker;

public class EffectiveMeasure {

    private static EffectiveMeasure instance;

    private String key;
    private String appName;
    private String topLevelDomain;

    public static EffectiveMeasure getInstance() {
        if (instance == null) {
            instance = new EffectiveMeasure();
        }
        return instance;
    }

    public void init(Context context) {
        key = context.getString(R.string.effective_measure_key);
        appName = context.getString(R.string.effective_measure_appName);
        topLevelDomain = context.getString(R.string.effective_measure_top_level_domain);
    }

    /**
     * Relies on init having run; before it, the three fields are still null when passed to
     * EmTracker.
     */
    public void trackEvent(Context context, String name) {
        EmTracker.getInstance(context, topLevelDomain, appName, name, key, true).getTracker();
    }
}
