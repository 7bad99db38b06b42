package com.taldato.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * The size and density of the display the activity is shown on, in pixels.
     */
    public static DisplayMetrics getDeviceDimension(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }
}
