// Stand-in for com.cxense.insight.Tracker (Cxense Insight is not served): logs each event (tag "Cxense"), and the
// active time of a page view, from trackEvent to trackActiveTime of the same name.
package com.cxense.insight;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String siteId;
    private final String userId;
    private final Map<String, Long> eventTimes = new HashMap<>();

    Tracker(String siteId, String userId) {
        this.siteId = siteId;
        this.userId = userId;
    }

    public void trackEvent(String name, Event event) {
        eventTimes.put(name, SystemClock.elapsedRealtime());
        Log.i("Cxense", "trackEvent site=" + siteId + " user=" + userId + " name=" + name + " " + event);
    }

    public void trackActiveTime(String name) {
        Long start = eventTimes.remove(name);
        Log.i("Cxense", "trackActiveTime site=" + siteId + " name=" + name
                + (start != null ? " activeSeconds=" + (SystemClock.elapsedRealtime() - start) / 1000 : " (no event of that name)"));
    }
}
