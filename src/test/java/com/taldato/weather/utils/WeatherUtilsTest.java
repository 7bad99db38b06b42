package com.taldato.weather.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.weather.models.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The recent cities of job 11: newest first, at most five, each city once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class WeatherUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheFiveNewestCitiesNewestFirst() throws Exception {
        for (String id : new String[]{"kaapstad", "durban", "paarl", "pretoria", "kimberley", "gqeberha"}) {
            select(id);
        }

        assertEquals(List.of("gqeberha", "kimberley", "pretoria", "paarl", "durban"), ids());
    }

    @Test
    public void aCityPickedAgainMovesToTheFront() throws Exception {
        for (String id : new String[]{"kaapstad", "durban", "paarl", "durban"}) {
            select(id);
        }

        assertEquals(List.of("durban", "paarl", "kaapstad"), ids());
    }

    /** Selects a city; the order is kept by the time of selection, so each one is a moment later. */
    private void select(String id) throws InterruptedException {
        Location location = new Location();
        location.setId(id);
        location.setName(id);
        location.setCountry("Suid-Afrika");
        location.setType("City");
        location.setCountryId("ZA");
        WeatherUtils.setSelectedLocation(context, location);
        Thread.sleep(2);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Location location : WeatherUtils.getSelectedLocations(context)) {
            ids.add(location.getId());
        }
        return ids;
    }
}
