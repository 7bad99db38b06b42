/*
 * Opens SettingsActivity twice under Robolectric to check that switch changes survive a new
 * instance. The first instance must show the version and a checked humor switch. Two taps then
 * turn humor and push off in AppPreferences, and the second instance must read both back
 * unchecked. Rows are found by their preference key through SettingsFragmentTest.find, which walks
 * the decor view tree.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.preferences.AppPreferences;
import com.taldato.ui.widgets.SwitchWithText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 12: the older settings screen starts and keeps its switches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class SettingsActivityTest {

    private static final String PUSH = "com.netnuus.androidSETTING_PUSH_ENABLED";
    private static final String HUMOR = "com.netnuus.androidSETTING_HUMOR_ENABLED";

    @Test
    public void itsSwitchesAreKeptWhenItOpensAgain() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("3.4.1", ((TextView) settings.findViewById(R.id.app_version_name)).getText().toString());
        assertTrue(row(settings, HUMOR).getChecked());

        tap(row(settings, HUMOR));
        tap(row(settings, PUSH));
        // Reading with a default of true means these checks hold only if false was really written.
        assertFalse(AppPreferences.getInstance().getBoolean(HUMOR, true));
        assertFalse(AppPreferences.getInstance().getBoolean(PUSH, true));

        // A new instance has no views of its own from the first one, so its switches can only show
        // the stored values.
        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(row(again, HUMOR).getChecked());
        assertFalse(row(again, PUSH).getChecked());
        // With push off, the topic switches under it are hidden.
        assertEquals(View.GONE, row(again, PUSH).findViewById(com.netnuus.android.R.id.subSettings).getVisibility());
    }

    private static void tap(SwitchWithText row) {
        // The row's first child takes the click that toggles the switch, as in
        // SettingsFragmentTest.tap.
        row.getChildAt(0).performClick();
    }

    private static SwitchWithText row(Activity activity, String key) {
        return SettingsFragmentTest.find(activity.getWindow().getDecorView(), s -> key.equals(s.getKey()));
    }
}
