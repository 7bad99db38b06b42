package com.taldato.justnews;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.taldato.analytics.Cxense;
import com.taldato.analytics.EffectiveMeasure;
import com.taldato.analytics.FBAnalytics;
import com.taldato.analytics.Flurry;
import com.taldato.messaging.NetnuusNotifierHelper;
import com.taldato.notifier.Notifier;
import com.taldato.notifier.utils.NotifierSyncUtils;
import com.taldato.preferences.AppPreferences;
import com.taldato.util.AppConfig;
import com.taldato.util.FirebaseConfig;
import com.taldato.util.FirebaseUtil;
import com.taldato.util.NetworkUtils;

/**
 * Sets up the app's singletons once per process and tells whether any of its screens is showing.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Activities between onStart and onStop. Above zero, the app is in the foreground.
     */
    private int startedActivities = 0;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * False from the moment the last started activity stops, so a fragment's onStop already sees
     * the app in the background.
     */
    public boolean isForeground() {
        return startedActivities > 0;
    }

    /**
     * The order matters: preferences first, since the config, the push topics and the profile
     * prompt read them; remote config before the notifier, which takes its topics from it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityCounter());

        AppPreferences.getInstance(this);
        AppConfig.getInstance(this);
        NetworkUtils.getInstance(this);

        FirebaseApp.initializeApp(this);
        Fresco.initialize(this);

        FBAnalytics.getInstance().init(this);
        Cxense.getInstance().init(this, getString(R.string.cxense_site_id), getString(R.string.cxense_site_url));
        EffectiveMeasure.getInstance().init(this);
        Flurry.getInstance().init(this, getString(R.string.flurry_api_key));

        FirebaseConfig.init();
        FirebaseUtil.initSettings();

        Notifier.init(this, NetnuusNotifierHelper.getInstance());
        NotifierSyncUtils.dailyPushNotificationsSync(this);
    }

    private class ActivityCounter implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
