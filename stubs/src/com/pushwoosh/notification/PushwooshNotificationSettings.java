// Stand-in for com.pushwoosh.notification.PushwooshNotificationSettings of the Pushwoosh 5.x API (only 4.12.2 is
// served). In multi-notification mode each push gets its own notification; otherwise (the default) a new one
// replaces the last.
package com.pushwoosh.notification;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class PushwooshNotificationSettings {

    public static void setMultiNotificationMode(boolean on) {
        FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("pushwoosh", Context.MODE_PRIVATE)
                .edit().putBoolean("multi_notification_mode", on).apply();
    }
}
