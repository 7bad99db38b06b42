// Stand-in for com.google.firebase.FirebaseApp (firebase-common). The real one needs a project configured from
// google-services values and the Gradle plugin, which this project does not have. It keeps the application context
// for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns the default app. A call with another application (a new test run in the same process) replaces it.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new FirebaseApp(applicationContext);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
