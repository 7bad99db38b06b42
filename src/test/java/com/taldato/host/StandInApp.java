package com.taldato.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.taldato.justnews.BaseApplication;
import com.taldato.justnews.CxenseDialogHandler;
import com.taldato.weather.services.WeatherApi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.TimeZone;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowView;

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
        // The device is a South African phone: its clock shows South African time, as the stand-in data's times
        // (+0200) expect.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Johannesburg"));
        // The display draws a frame each 16 ms of the clock, which Host lets run with the wall clock; by default
        // Robolectric draws frames at once, so an endless animation would never let the clock stop.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // View animations run as the window draws them (Host draws each frame), as on a device; Robolectric's own
        // runner would drive them apart from drawing, and on after the view has dropped them.
        ShadowView.setUseRealViewAnimations(true);
        forgetSingletons();
        if (server != null) {
            server.stop();
        }
        try {
            server = new StandInServer(Paths.get("stubs/data"), 0).start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A device has an Android ID, which the app sends as its device id; Robolectric's device has none.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f2b9c7e1a4d6058");
        SharedPreferences prefs = getSharedPreferences("com.taldato.apppreferenceHelper", MODE_PRIVATE);
        prefs.edit()
                .putString("com.netnuus.androidMRS_SVC_OVERRIDE", server.url())
                .putString("com.netnuus.androidFIREBASE_DB_OVERRIDE", server.url())
                .putString("com.netnuus.androidWEATHER_API_OVERRIDE", server.url() + "weather/")
                .commit();
        renewWeatherApi(this);
        FirebaseApp.initializeApp(this);
        FirebaseDatabase.getInstance().useEmulator(server.host(), server.port());
        FirebaseStorage.getInstance().useEmulator(server.host(), server.port());
        super.onCreate();
        // The profile prompt's handler is made once per process, with the counts of that time's preferences.
        try {
            Object handler = CxenseDialogHandler.getInstance();
            for (String name : new String[]{"timesOpened", "previousActivityLocalClassName", "showing", "dismissCounter"}) {
                set(CxenseDialogHandler.class, handler, name);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets go of the app's (and its libraries': rate prompt, event bus, local broadcasts) static singletons and cached
     * state, as a process start would.
     */
    private static void forgetSingletons() {
        String[][] fields = {
                {"com.taldato.preferences.AppPreferences", "sSharedPrefs"},
                {"com.taldato.weather.utils.AppPreferences", "sSharedPrefs"},
                {"com.taldato.util.AppConfig", "_instance"},
                {"com.taldato.util.NetworkUtils", "networkUtils"},
                {"com.taldato.rest.ApiImpl", "articleApi", "appversionApi", "reactionsApi", "authApi", "componentApi",
                        "firebaseApi", "pushApi", "cxenseDialogApi", "feedbackFormApi"},
                {"com.taldato.rest.RestApi", "instance"},
                {"com.taldato.util.FirebaseConfig", "_instance"},
                {"com.taldato.util.FirebaseUtil", "settings", "currentTopicIdentifier"},
                {"com.taldato.notifier.Notifier", "instance"},
                {"com.taldato.notifier.utils.SharedPrefUtils", "sharedPrefs"},
                {"com.taldato.notifier.utils.NotifierSyncUtils", "retryPushSync", "retryDeviceRegOrUnregistration"},
                {"com.taldato.messaging.NetnuusNotifierHelper", "instance"},
                {"com.taldato.analytics.FBAnalytics", "instance"},
                {"com.taldato.analytics.Cxense", "instance", "tracker"},
                {"com.taldato.analytics.EffectiveMeasure", "instance"},
                {"com.taldato.analytics.Flurry", "instance"},
                {"com.taldato.ui.UpgradeViewHolder", "hasCheckedStatus", "shouldShow"},
                {"com.taldato.ui.TopicComponentViewHolder", "hasCheckedStatus", "shouldShow"},
                {"com.taldato.justnews.SplashActivity", "hasFired"},
                {"com.taldato.ugc.services.FireBaseService", "firebasService"},
                {"com.taldato.weather.ui.CityPickerFragment", "mLocationManager"},
                {"com.vorlonsoft.android.rate.AppRate", "singleton"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
                {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
        };
        try {
            for (String[] names : fields) {
                Class<?> type = Class.forName(names[0]);
                for (int i = 1; i < names.length; i++) {
                    set(type, null, names[i]);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The weather API's one instance is final and reads its base URL only when it is made, so a new one is made here,
     * as a new process would, and the old instance takes over its Retrofit.
     */
    private static void renewWeatherApi(Context context) {
        com.taldato.weather.utils.AppPreferences.getInstance(context);
        try {
            Constructor<WeatherApi> constructor = WeatherApi.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field retrofit = WeatherApi.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            retrofit.set(WeatherApi.getInstance(), retrofit.get(constructor.newInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a field to the value it has before anything is assigned. */
    private static void set(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Class<?> t = field.getType();
        field.set(owner, t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0) : null);
    }
}
