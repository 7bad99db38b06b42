/*
 * Decides when to ask the Notifier singleton to sync: when the stored last sync is over 23 hours
 * old or was unsuccessful. Retries are capped by two static counters, and resetCount clears both
 * together.
 */
package com.taldato.notifier.utils;

import android.content.Context;

import com.taldato.notifier.Notifier;

public class NotifierSyncUtils {

    private static int retryPushSync = 0, retryDeviceRegOrUnregistration = 0;
    private static final int retryCount = 3;

    public static void dailyPushNotificationsSync(Context context) {
        // 60*60*1000*23 = 82,800,000 ms (23 hours), which fits in an int.
        long milliseconds = 60 * 60 * 1000 * 23;
        boolean successfulSync = SharedPrefUtils.getInstance().getBoolean(context, "notifier.prefs.successfulSync");
        // A missing lastSync reads as 0, so the first call always syncs.
        if (SharedPrefUtils.getInstance().getLong(context, "notifier.prefs.lastSync", 0) + milliseconds < System.currentTimeMillis() || !successfulSync) {
            sync();
        }
    }

    private static synchronized void sync() {
        Notifier.getInstance().sync();
    }

    public static synchronized void retryPushSubscription() {
        if (retryPushSync < retryCount) {
            retryPushSync++;
            Notifier.getInstance().serverSync();
        } else {
            // On the fourth call this does not retry; it clears both counters, so the next failure
            // starts a new round of three.
            resetCount();
        }
    }

    public static synchronized void retryDeviceRegOrUnregistration() {
        if (retryDeviceRegOrUnregistration < retryCount) {
            retryDeviceRegOrUnregistration++;
            sync();
        } else {
            resetCount();
        }
    }

    public static synchronized void resetCount() {
        retryPushSync = 0;
        retryDeviceRegOrUnregistration = 0;
    }
}
