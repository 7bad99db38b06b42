/*
 * Wraps the Cxense Insight SDK in a lazily created singleton that sends page-view and active-time
 * events. init must run first: it starts the SDK and stores the static tracker and the site URL
 * that trackEvent and endEvent depend on.
 */
package com.taldato.analytics;

import android.content.Context;
import android.util.Log;

import com.cxense.insight.CxenseInsight;
import com.cxense.insight.PageViewEventBuilder;
import com.cxense.insight.Tracker;

public class Cxense {

    public static Cxense instance;
    private static Tracker tracker;

    private String cxenseSiteUrl;

    public static Tracker getTracker() {
        return tracker;
    }

    public static Cxense getInstance() {
        if (instance == null) {
            instance = new Cxense();
        }
        return instance;
    }

    public void init(Context context, String siteId, String cxenseSiteUrl) {
        Log.d("RNCxense", "Init");
        this.cxenseSiteUrl = cxenseSiteUrl;
        CxenseInsight.init(context);
        tracker = CxenseInsight.newTracker(siteId);
        Log.d("RNCxense", "Init success");
    }

    /**
     * Sends a page-view event named after the view, with the stored site URL as location and the
     * view name repeated as the PageView custom parameter.
     */
    public void trackEvent(String viewName) {
        Log.d("RNCxense", viewName +" - "+cxenseSiteUrl);
        tracker.trackEvent(viewName,
                new PageViewEventBuilder().setLocation(cxenseSiteUrl)
                .setCustomParameter("PageView", viewName).build());
    }

    public void endEvent(String event) {
        Log.d("Cxense tracking time", event);

        getTracker().trackActiveTime(event);
    }

    /**
     * Returns the SDK's default user id, or an empty string if that call throws.
     */
    public String getUserId(Context context) {
        try {

            return CxenseInsight.getDefaultUserId(context);

        }
        catch (Exception ex){
            ex.getMessage();
        }
        return "";
    }
}
