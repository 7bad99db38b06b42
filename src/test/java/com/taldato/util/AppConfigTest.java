package com.taldato.util;

import static org.junit.Assert.assertEquals;

import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.justnews.BaseApplication;
import com.taldato.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The app's hosts follow their override settings, and the app knows whether it is in the foreground. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class AppConfigTest {

    @Test
    public void hostsFollowTheirOverridesElseTheGivenUrls() {
        AppConfig config = AppConfig.getInstance();
        assertEquals(StandInApp.server().url(), config.getSvcUrl());
        assertEquals(StandInApp.server().url(), config.getFirebaseDbUrl());

        // The same config instance reports the fallbacks right after removal, so its getters
        // consult preferences on each call.
        AppPreferences.getInstance().remove("com.netnuus.androidMRS_SVC_OVERRIDE");
        AppPreferences.getInstance().remove("com.netnuus.androidFIREBASE_DB_OVERRIDE");
        assertEquals("http://mobile-api.example/", config.getSvcUrl());
        assertEquals("http://firebase-functions.example/", config.getFirebaseDbUrl());
    }

    @Test
    public void foregroundWhileAnActivityIsStarted() {
        ActivityController<androidx.appcompat.app.AppCompatActivity> controller =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup();
        assertEquals(true, BaseApplication.getInstance().isForeground());
        // Pausing and stopping the only activity must turn the flag off.
        controller.pause().stop();
        assertEquals(false, BaseApplication.getInstance().isForeground());
    }
}
