/*
 * Funnels screen and event logging through one lazily created FirebaseAnalytics instance, and
 * offers a builder for the event parameter Bundle. Until init runs, setCurrentScreen and logEvent
 * do nothing, and logSearchEvent, which goes through logEvent, is dropped as well.
 */
package com.taldato.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taldato.util.StringUtils;

public class FBAnalytics {

    private static FBAnalytics instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FBAnalytics getInstance() {
        if (instance == null) {
            instance = new FBAnalytics();
        }
        return instance;
    }

    /**
     * Only the first call creates the analytics instance; later calls, even with another Context,
     * keep it.
     */
    public void init(Context context) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public void setCurrentScreen(Activity activity, String screen) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setCurrentScreen(activity, screen, null);
        }
    }

    public void logEvent(String event, Bundle bundle) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(event, bundle);
        }
    }

    /**
     * Null or empty terms are ignored; otherwise the term goes under the standard search-term
     * parameter of a search event.
     */
    public void logSearchEvent(String searchTerm) {
        if (StringUtils.isEmptyOrNull(searchTerm)) return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerm);
        logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
    }

    /**
     * Collects typed key/value pairs through chained calls; putting a second value under the same
     * key replaces the first.
     */
    public static class AnalyticsBuilder {

        private Bundle bundle;

        public AnalyticsBuilder() {
            bundle = new Bundle();
        }

        /**
         * Keeps the given Bundle itself rather than a copy, so params added here also appear in
         * the caller's Bundle.
         */
        public AnalyticsBuilder(Bundle existing) {
            bundle = existing;
        }

        public AnalyticsBuilder addTrackingParam(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public AnalyticsBuilder addTrackingParam(String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        public AnalyticsBuilder addTrackingParam(String key, long value) {
            bundle.putLong(key, value);
            return this;
        }

        public AnalyticsBuilder addTrackingParam(String key, double value) {
            bundle.putDouble(key, value);
            return this;
        }

        public AnalyticsBuilder addTrackingParam(String key, float value) {
            bundle.putFloat(key, value);
            return this;
        }

        public Bundle bundle() {
            return this.bundle;
        }
    }
}
