/*
 * Checks MainActivity's bottom tabs, toolbar, back handling and launch prompts. Each test builds
 * the activity with Robolectric and reads its views, toasts, dialogs or the activities it started.
 * Remote settings are changed in the StandInApp server's database and reloaded through
 * FirebaseUtil.initSettings before the activity reads them. Preferences are seeded before setup so
 * that onCreate sees them. tabTexts flattens the TabLayout into one comma-joined string, so a
 * whole tab order is checked with a single assert.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonPrimitive;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.model.SponsoredHeader;
import com.taldato.ui.EnvironmentChangeActivity;
import com.taldato.util.FirebaseUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Job 3: the main shell. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class MainActivityTest {

    /**
     * Joins the tab texts with commas and no leading comma: three tabs Nuus, Weer and Meer give
     * "Nuus,Weer,Meer", and no tabs give "".
     */
    private static String tabTexts(TabLayout tabs) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return texts.toString();
    }

    @Test
    public void showsFourTabsTheSponsoredHeaderAndTheNews() {
        // The header is saved to preferences before the activity is built, so onCreate finds it.
        new SponsoredHeader("Aangebied deur Sonskyn", "", "https://borg.example/", true, new Date()).saveToPrefs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Nuus,Video,Weer,Meer", tabTexts(main.findViewById(R.id.bottomTabLayout)));
        assertTrue(Host.shows(main, "Aangebied deur Sonskyn"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.logo_toolbar).getVisibility());
        // The news feed loads asynchronously, so this waits up to 10000 ms for one of its
        // headlines.
        assertTrue(Host.waitFor(() -> Host.shows(main, "Reën bring verligting"), 10000));
    }

    @Test
    public void videoTabFollowsTheRemoteSetting() {
        // Video is switched off on the server, and the settings are fetched again. The wait's
        // result is not asserted; the tab check below shows whether the setting arrived.
        StandInApp.server().setDatabaseValue("settings/netvideoActive", new JsonPrimitive(false));
        FirebaseUtil.initSettings();
        Host.waitFor(() -> FirebaseUtil.getSettings() != null && !FirebaseUtil.getSettings().getNetvideoActive(), 5000);
        // The controller is kept so that the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.bottomTabLayout);
        assertEquals("Nuus,Weer,Meer", tabTexts(tabs));

        StandInApp.server().setDatabaseValue("settings/netvideoActive", new JsonPrimitive(true));
        FirebaseUtil.initSettings();
        Host.waitFor(() -> FirebaseUtil.getSettings().getNetvideoActive(), 5000);
        // The tabs are rebuilt on resume, so the same TabLayout reference now shows the Video tab
        // again.
        controller.pause().resume();
        assertEquals("Nuus,Video,Weer,Meer", tabTexts(tabs));
    }

    @Test
    public void navigateToVideoEventSelectsTheVideoTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A plain string event is posted on the default EventBus; the 100 ms pass lets it be
        // delivered and the tab be selected.
        EventBus.getDefault().post("navigatetonetvideo");
        Host.pass(100);

        TabLayout tabs = main.findViewById(R.id.bottomTabLayout);
        assertEquals("Video", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    @Test
    public void twentyQuickTapsOnTheToolbarOpenTheEnvironmentScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View toolbar = main.findViewById(R.id.toolbar);
        // All 20 events share one timestamp, so they count as quick taps; each is an ACTION_UP at
        // (10, 10).
        long now = SystemClock.uptimeMillis();
        for (int tap = 1; tap <= 20; tap++) {
            // Nothing may have started after 19 taps; only the 20th opens the screen.
            if (tap == 20) {
                assertNull("19 taps are not enough", Host.peekStartedActivity());
            }
            toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // A wait of 0 is enough here because the tap loop has already run.
        assertEquals(EnvironmentChangeActivity.class.getName(), Host.nextStartedActivity(0).getComponent().getClassName());
    }

    @Test
    public void backTwiceExitsAndTheCityReplacesTheLogo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A city from the weather replaces the logo in the toolbar title.
        main.onLoadWeather("Kaapstad");
        assertEquals("Kaapstad", ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.logo_toolbar).getVisibility());

        // A first back press only shows the exit toast; a second press straight after it finishes
        // the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theRatePromptShowsOnceOnItsDay() {
        // The Cxense profile keys are filled before launch, and the test expects exactly one
        // dialog to be shown at start.
        AppPreferences.getInstance().put(CxenseDialogFragment.EMAIL, "leser@example.com");
        AppPreferences.getInstance().put(CxenseDialogFragment.BIRTHDAY, "1990-01-01");
        AppPreferences.getInstance().put(CxenseDialogFragment.GENDER, "v");
        // AppRate's own record: installed 11 days ago, launched 10 times (the app asks for 10 of each)
        RuntimeEnvironment.getApplication().getSharedPreferences("androidrate_pref_file", 0).edit()
                .putLong("androidrate_install_date", System.currentTimeMillis() - 11 * 86400000L)
                .putInt("androidrate_launch_times", 10).commit();

        Robolectric.buildActivity(MainActivity.class).setup();

        // Exactly one dialog was shown during this launch.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
