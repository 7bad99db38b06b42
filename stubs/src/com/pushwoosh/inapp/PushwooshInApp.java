// Stand-in for com.pushwoosh.inapp.PushwooshInApp of the Pushwoosh 5.x API (only 4.12.2 is served). There is no
// Pushwoosh server: the user id is kept in the "pushwoosh" SharedPreferences and logged.
package com.pushwoosh.inapp;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;

public class PushwooshInApp {

    private static PushwooshInApp instance;

    public static synchronized PushwooshInApp getInstance() {
        if (instance == null) {
            instance = new PushwooshInApp();
        }
        return instance;
    }

    public void setUserId(String userId) {
        FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("pushwoosh", Context.MODE_PRIVATE)
                .edit().putString("user_id", userId).apply();
        Log.i("Pushwoosh", "setUserId " + userId);
    }
}
