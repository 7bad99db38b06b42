package com.taldato.weather.ui;

import static com.taldato.weather.ui.WeatherFragmentTest.picker;
import static com.taldato.weather.ui.WeatherFragmentTest.row;
import static com.taldato.weather.ui.WeatherFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.taldato.host.Device;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.weather.R;
import com.taldato.weather.WeatherActivity;
import com.taldato.weather.WidgetActivity;
import com.taldato.weather.models.Location;
import com.taldato.weather.utils.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 11's weather widget as WidgetActivity shows it: the most recent city, the full screen, a city picked there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class WeatherWidgetTest {

    private WidgetActivity activity;

    @Before
    public void showWidget() throws Exception {
        save("kaapstad", "Kaapstad");
        Thread.sleep(2);
        save("bloemfontein", "Bloemfontein");
        activity = Host.<WidgetActivity>start(new Intent(RuntimeEnvironment.getApplication(), WidgetActivity.class)).get();
        Host.waitFor(() -> "Bloemfontein".equals(text(R.id.city)), 5000);
    }

    @Test
    public void showsTheMostRecentCityAndOpensTheWeatherScreen() {
        assertEquals("Bloemfontein", text(R.id.city));
        assertEquals("24°", text(R.id.textViewNowTemp));
        assertEquals("33°", text(R.id.textViewMaxTemp));
        assertEquals("17°", text(R.id.textViewMinTemp));
        assertEquals("Geen kans op reën", text(R.id.textViewCurrentConditionDescription));

        activity.findViewById(R.id.weatherWidget).performClick();

        Intent started = Host.nextStartedActivity(1000);
        assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
        WeatherActivity weather = Host.<WeatherActivity>start(started).get();
        assertTrue(Host.waitFor(() -> "Bloemfontein".contentEquals(weather.getTitle()), 5000));
    }

    @Test
    public void aCityPickedFromTheWidgetIsStoredAndShown() {
        pickDurban();

        assertTrue(Host.waitFor(() -> "Durban".equals(text(R.id.city)), 5000));
        assertEquals("28°", text(R.id.textViewNowTemp));
        assertEquals("durban", WeatherUtils.getSelectedLocations(activity).get(0).getId());
        assertEquals(3, WeatherUtils.getSelectedLocations(activity).size());
    }

    @Test
    public void aWidgetShownOfflineOpensTheScreenAndTakesACityOnceOnline() {
        Device.network(false, false);
        activity = Host.<WidgetActivity>start(new Intent(RuntimeEnvironment.getApplication(), WidgetActivity.class)).get();
        Device.network(true, false);

        activity.findViewById(R.id.weatherWidget).performClick();
        assertEquals(WeatherActivity.class.getName(), Host.nextStartedActivity(1000).getComponent().getClassName());
        pickDurban();

        assertTrue(Host.waitFor(() -> "Durban".equals(text(R.id.city)), 5000));
    }

    /** Opens the widget's city picker, types "Dur" and picks Durban. */
    private void pickDurban() {
        activity.findViewById(R.id.city).performClick();
        CityPickerFragment picker = picker(activity);
        type(picker, "Dur");
        Host.waitFor(() -> row(picker, "Durban") != null, 5000);
        row(picker, "Durban").performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void save(String id, String name) {
        Location location = new Location();
        location.setId(id);
        location.setName(name);
        location.setCountry("Suid-Afrika");
        location.setType("City");
        location.setCountryId("ZA");
        WeatherUtils.setSelectedLocation(RuntimeEnvironment.getApplication(), location);
    }
}
