// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics: the served firebase-crashlytics needs a
// FirebaseApp and build values from its Gradle plugin that this project does not have. Recorded exceptions are
// written to the log (tag "Crashlytics").
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.e("Crashlytics", "Non-fatal exception recorded", throwable);
    }
}
