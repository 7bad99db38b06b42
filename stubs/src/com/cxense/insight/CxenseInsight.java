// Stand-in for com.cxense.insight.CxenseInsight (Cxense Insight is not served). Trackers write what they record to
// the log (tag "Cxense") instead of sending it.
package com.cxense.insight;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CxenseInsight {

    private static Context context;

    public static void init(Context context) {
        CxenseInsight.context = context.getApplicationContext();
    }

    public static Tracker newTracker(String siteId) {
        return new Tracker(siteId, getDefaultUserId(context));
    }

    /** An id made once per install. */
    public static String getDefaultUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("cxense", Context.MODE_PRIVATE);
        String userId = preferences.getString("default_user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("default_user_id", userId).apply();
        }
        return userId;
    }
}
