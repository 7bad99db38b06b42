package com.taldato.host;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.taldato.justnews.BaseApplication;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.time.Duration;

import org.robolectric.shadows.ShadowChoreographer;

import standin.StandInServer;

/**
 * The app as this host runs it: before BaseApplication sets the app up, a fresh stand-in server starts on this
 * machine and the app's own URL settings (the service override, the Firebase upvotes override, the weather API
 * override and the Firebase hosts) point at it. Robolectric keeps one class loader for many runs, so the app's
 * process-wide singletons from an earlier run are let go first, as a new process would start without them.
 */
public class StandInApp extends BaseApplication {

    private static StandInServer server;

    /** The stand-in server of the current run. */
    public static StandInServer server() {
        return server;
    }

    @Override
    public void onCreate() {
        // Libraries that choose their Android behaviour by the VM's name (Retrofit answers on the main thread
        // there) see the VM the app runs on, not the desktop JVM that hosts Robolectric.
        System.setProperty("java.vm.name", "Dalvik");
        // The display draws a frame each 16 ms of the clock, which Host lets run with the wall clock; by default
        // Robolectric draws frames at once, so an endless animation would never let the clock stop.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        forgetSingletons();
        if (server != null) {
            server.stop();
        }
        try {
            server = new StandInServer(Paths.get("stubs/data"), 0).start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SharedPreferences prefs = getSharedPreferences("com.taldato.apppreferenceHelper", MODE_PRIVATE);
        prefs.edit()
                .putString("com.netnuus.androidMRS_SVC_OVERRIDE", server.url())
                .putString("com.netnuus.androidFIREBASE_DB_OVERRIDE", server.url())
                .putString("com.netnuus.androidWEATHER_API_OVERRIDE", server.url() + "weather/")
                .commit();
        FirebaseApp.initializeApp(this);
        FirebaseDatabase.getInstance().useEmulator(server.host(), server.port());
        FirebaseStorage.getInstance().useEmulator(server.host(), server.port());
        super.onCreate();
    }

    /** Lets go of the app's static singletons and cached state, as a process start would. */
    private static void forgetSingletons() {
        String[] classes = {
                "com.taldato.preferences.AppPreferences", "com.taldato.weather.utils.AppPreferences",
                "com.taldato.ugc.utils.UGCPreferences", "com.taldato.util.AppConfig", "com.taldato.util.NetworkUtils",
                "com.taldato.rest.ApiImpl", "com.taldato.rest.RestApi", "com.taldato.util.FirebaseConfig",
                "com.taldato.util.FirebaseUtil", "com.taldato.notifier.Notifier",
                "com.taldato.notifier.utils.SharedPrefUtils", "com.taldato.messaging.NetnuusNotifierHelper",
                "com.taldato.analytics.FBAnalytics", "com.taldato.analytics.Cxense",
                "com.taldato.analytics.EffectiveMeasure", "com.taldato.analytics.Flurry",
                "com.taldato.ui.UpgradeViewHolder", "com.taldato.justnews.SplashActivity",
                "com.taldato.ugc.services.FireBaseService",
        };
        for (String name : classes) {
            try {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().equals(String.class)) {
                        field.setAccessible(true);
                        field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
