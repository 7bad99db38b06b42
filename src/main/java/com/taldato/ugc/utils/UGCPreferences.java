package com.taldato.ugc.utils;

import android.content.Context;

import com.taldato.preferences.AppPreferences;

/**
 * The upload wizard's preferences: the app's own AppPreferences, under the name the ugc code uses.
 */
public class UGCPreferences {

    public static AppPreferences getInstance(Context context) {
        return AppPreferences.getInstance(context);
    }

    public static AppPreferences getInstance() {
        return AppPreferences.getInstance();
    }
}
