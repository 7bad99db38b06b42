package com.taldato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.netnuus.android.R;
import com.taldato.ads.Ad;
import com.taldato.ads.AdType;
import com.taldato.ads.AdvertSize;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.justnews.MainActivity;
import com.taldato.justnews.SearchActivity;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.ApiImpl;
import com.taldato.ui.widgets.SwitchWithText;
import com.taldato.util.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Job 14: the environment screen behind 20 quick taps on the main toolbar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class EnvironmentChangeActivityTest {

    /**
     * Preference key holding the service URL override; the reset test expects it to be gone after
     * a confirmed reset.
     */
    private static final String SVC_OVERRIDE = "com.netnuus.androidMRS_SVC_OVERRIDE";

    @Test
    public void twentyQuickTapsOnTheMainToolbarOpenIt() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View toolbar = main.findViewById(R.id.toolbar);

        // Nineteen taps must start nothing and the twentieth must start the screen, so the
        // threshold is checked on both sides.
        tap(toolbar, 19);
        assertNull(Host.peekStartedActivity());
        tap(toolbar, 1);

        assertEquals(EnvironmentChangeActivity.class.getName(), Host.nextStartedActivity(1000).getComponent().getClassName());
    }

    @Test
    public void theTestTopicToggleIsSentToPushwooshAndShowsOnWhenTheScreenOpensAgain() throws Exception {
        Activity screen = Robolectric.buildActivity(EnvironmentChangeActivity.class).setup().get();

        // Flips the switch through the single-argument tap helper, then waits 300 ms so the tag
        // change can be written.
        tap(screen.findViewById(R.id.test_topic_toggle));
        Host.pass(300);

        // The tag is read back from the push library's own preferences, stored there as a JSON
        // object under "tags". The "{}" default makes a missing entry fail in getBoolean, which
        // throws on an absent key.
        assertTrue(new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("pushwoosh", Context.MODE_PRIVATE)
                .getString("tags", "{}")).getBoolean("topic_dev_test"));
        // A new instance has had no tap, so a checked switch proves the setting was stored and
        // read back on creation.
        Activity again = Robolectric.buildActivity(EnvironmentChangeActivity.class).setup().get();
        assertTrue(((SwitchWithText) again.findViewById(R.id.test_topic_toggle)).getChecked());
    }

    @Test
    public void theTestAdZoneToggleSwitchesTheZoneOfTheAdsMadeAfterIt() {
        Activity screen = Robolectric.buildActivity(EnvironmentChangeActivity.class).setup().get();
        // Before the toggle a new ad carries the default zone prefix. After it, the zone is the
        // test zone followed by the news-feed value passed to the Ad constructor.
        assertTrue(newAd().getZone().startsWith("/8900/24.com/Mobile-App-Netnuus/"));

        tap(screen.findViewById(R.id.test_zone_toggle));

        assertEquals(Ad.TEST_ZONE + AppConfig.getInstance().getTSSNewsFeed(), newAd().getZone());
        Activity again = Robolectric.buildActivity(EnvironmentChangeActivity.class).setup().get();
        assertTrue(((SwitchWithText) again.findViewById(R.id.test_zone_toggle)).getChecked());
    }

    @Test
    public void aSavedServiceUrlIsWhereTheNextApiCallGoesAfterTheRestart() throws Exception {
        Activity screen = Robolectric.buildActivity(EnvironmentChangeActivity.class).setup().get();
        // Saving with nothing chosen must only show a toast and leave the URL as it was.
        String before = AppConfig.getInstance().getSvcUrl();
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Please select an environment first", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppConfig.getInstance().getSvcUrl());

        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        // Spinner position 1 is expected to map to the beta URL string resource checked below.
        screen.findViewById(R.id.btnSave).performClick();

        String beta = screen.getString(R.string.wsmobileBetaUrl);
        assertEquals(beta, AppConfig.getInstance().getSvcUrl());
        // A successful save finishes the screen.
        assertTrue(screen.isFinishing());
        // The app is restarted, as the screen asks; the chosen host is reached through the stand-in server as the
        // device's HTTP proxy.
        forgetApiClients();
        // With these properties set, the HTTP client sends absolute-form request lines to the
        // proxy. That is why the match below starts with "GET " followed by the full beta URL and
        // not just a path.
        System.setProperty("http.proxyHost", StandInApp.server().host());
        System.setProperty("http.proxyPort", String.valueOf(StandInApp.server().port()));
        try {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ((SearchView) search.findViewById(R.id.action_search)).setQuery("reën", true);
            // Polls the server's request log for up to ten seconds for a search call on the beta
            // host, triggered by submitting the query.
            assertTrue(Host.waitFor(() -> StandInApp.server().requests.stream()
                    .anyMatch(r -> r.startsWith("GET " + beta + "v2/articles/search/")), 10000));
        } finally {
            // Cleared in finally so later tests in the same JVM do not go through the proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void resetRemovesTheServiceOverrideOnceConfirmed() {
        Activity screen = Robolectric.buildActivity(EnvironmentChangeActivity.class).setup().get();

        screen.findViewById(R.id.btnReset).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.pass(100);
        assertEquals(StandInApp.server().url(), AppConfig.getInstance().getSvcUrl());

        screen.findViewById(R.id.btnReset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.pass(100);

        // After confirming, the override key is absent, so the URL falls back to the fixed host
        // and the screen finishes.
        assertNull(AppPreferences.getInstance().getString(SVC_OVERRIDE));
        assertEquals("http://mobile-api.example/", AppConfig.getInstance().getSvcUrl());
        assertTrue(screen.isFinishing());
    }

    private static Ad newAd() {
        // Builds an ad for the news feed with a fixed id, text type and one 320 by 500 size; only
        // its zone is inspected.
        return new Ad("1", AppConfig.getInstance().getTSSNewsFeed(), AdType.TEXT, new AdvertSize[]{new AdvertSize(320, 500)});
    }

    /**
     * Toggles a SwitchWithText by clicking its first child view; the cast fails for any other view
     * type.
     */
    private static void tap(View toggle) {
        ((SwitchWithText) toggle).getChildAt(0).performClick();
    }

    /**
     * For each tap, sends a down event and an up event 50 ms later at the same point, both stamped
     * from the current uptime, so the taps follow one another with no delay.
     */
    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
    }

    /** What a restart does to the service URL: the API clients are made anew from it (ApiImpl keeps them per process). */
    private static void forgetApiClients() throws ReflectiveOperationException {
        // Sets every static field of ApiImpl to null, whatever its type, so the next API use
        // builds its clients again from the saved URL.
        for (Field field : ApiImpl.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
