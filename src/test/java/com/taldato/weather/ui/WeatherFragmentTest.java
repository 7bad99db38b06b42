package com.taldato.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.justnews.MainActivity;
import com.taldato.weather.R;
import com.taldato.weather.WeatherActivity;
import com.taldato.weather.models.Location;
import com.taldato.weather.utils.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 11 on the Weather tab of the main screen: the no-city prompt, the city picker, the forecast and its pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class WeatherFragmentTest {

    private MainActivity main;

    @Before
    public void openWeatherTab() {
        // Every test starts from the main screen with the weather tab selected and no city chosen.
        main = Host.<MainActivity>start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        TabLayout tabs = main.findViewById(com.taldato.justnews.R.id.bottomTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Finds the tab by its tag rather than its position, and clicks the tab's own view as
            // a user would.
            if ("tab_type_weather".equals(tabs.getTabAt(i).getTag())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        // Only waits for the layout to exist; whether it is shown is asserted in the tests.
        Host.waitFor(() -> main.findViewById(R.id.linearLayoutWeatherNoLocation) != null, 3000);
    }

    @Test
    public void noCityPromptOpensThePickerAndThePickedCityIsShown() {
        assertTrue(main.findViewById(R.id.linearLayoutWeatherNoLocation).isShown());
        // Before any city is chosen, the toolbar shows the tab's own title.
        assertEquals("Weer", toolbarTitle());

        main.findViewById(R.id.choose_city_button).performClick();
        CityPickerFragment picker = picker(main);
        // Typed letter by letter, so the search reacts to each change as it would to a keyboard.
        type(picker, "Pre");
        assertTrue(Host.waitFor(() -> row(picker, "Pretoria") != null, 5000));
        row(picker, "Pretoria").performClick();

        assertTrue(Host.waitFor(() -> "Pretoria".equals(toolbarTitle()), 5000));
        // Exactly one location is stored, and its id is the lowercase form of the shown name.
        assertEquals(1, saved().size());
        assertEquals("pretoria", saved().get(0).getId());
        // Matched against the request line exactly as the server logs it, including the "?&" at
        // the start of the query.
        assertTrue(requests("five-day").contains("GET /weather/location/five-day?&id=pretoria"));
        assertFalse(main.findViewById(R.id.linearLayoutWeatherNoLocation).isShown());
        // The header: now, high and low from the first day, and its rain chance
        assertEquals("19°", text(R.id.textViewNowTemp));
        assertEquals("27°", text(R.id.textViewMaxTemp));
        assertEquals("15°", text(R.id.textViewMinTemp));
        assertEquals("60%  kans op reën", text(R.id.textViewCurrentConditionDescription));
        assertEquals(WeatherUtils.getCurrentDate(), text(R.id.textViewCurrentDate));
        assertNotNull(((android.widget.ImageView) main.findViewById(R.id.currentConditionIcon)).getDrawable());
        // The 5-day row
        assertEquals("27°/15°", text(R.id.textViewForecastDay1Temp));
        assertEquals("24°/13°", text(R.id.textViewForecastDay5Temp));
    }

    @Test
    public void pickerSearchesOnlyFromThreeLetters() {
        main.findViewById(R.id.choose_city_button).performClick();
        CityPickerFragment picker = picker(main);

        // Two letters must not reach the server even after 1.5 s, and the list keeps the single
        // row it had before any search.
        type(picker, "Pr");
        Host.pass(1500);
        assertTrue(requests("autocomplete").isEmpty());
        assertEquals(1, rows(picker));

        type(picker, "Pre");
        // With three letters, one city row joins the existing row, giving two.
        assertTrue(Host.waitFor(() -> rows(picker) == 2, 5000));
        // Exactly one request, carrying all three letters, so the shorter prefixes typed before it
        // sent nothing.
        assertEquals(List.of("GET /weather/location/autocomplete?&city=Pre"), requests("autocomplete"));
    }

    @Test
    public void aTappedDayFillsTheDayAndNightPages() {
        pick("pretoria");
        // Each child of this layout is one forecast day; index 4 is the fifth and last.
        ViewGroup days = main.findViewById(R.id.forecastLayout);

        days.getChildAt(4).performClick();

        // The day page is the first ConditionsTabFragment and the night page the second; see
        // page().
        View day = page(0);
        View night = page(1);
        assertEquals("6.0km/h", text(day, R.id.windSpeed));
        assertEquals("Wes", text(day, R.id.windDirection));
        assertEquals("90%", text(day, R.id.cloudCover));
        assertEquals("3mm", text(day, R.id.rain));
        assertEquals("2mm", text(day, R.id.ice));
        // For this day ice has a value, so its layout shows, while snow stays hidden.
        assertTrue(day.findViewById(R.id.iceLayout).getVisibility() == View.VISIBLE);
        assertTrue(day.findViewById(R.id.snowLayout).getVisibility() == View.GONE);
        assertEquals("Op", text(day, R.id.textViewSunHeaderUpDown));
        assertEquals("05:14", text(day, R.id.textViewSun));
        assertEquals("21:10", text(day, R.id.textViewMoonUp));
        assertEquals("08:05", text(day, R.id.textViewMoonDown));
        assertEquals("Onder", text(night, R.id.textViewSunHeaderUpDown));
        assertEquals("19:00", text(night, R.id.textViewSun));
        assertEquals("1mm", text(night, R.id.rain));

        // Ice shows only when there is some
        days.getChildAt(0).performClick();
        // The same day page view is refilled when another day is tapped, and the first day has no
        // ice, so its layout hides.
        assertTrue(day.findViewById(R.id.iceLayout).getVisibility() == View.GONE);
        assertEquals("8mm", text(day, R.id.rain));
    }

    @Test
    public void currentLocationFindsTheCityThroughTheServer() {
        // Grants fine location and feeds a GPS fix stamped with the current time, so the picker's
        // current-location row has a position to send.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-29.85);
        here.setLongitude(31.0);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        main.findViewById(R.id.choose_city_button).performClick();
        CityPickerFragment picker = picker(main);

        row(picker, "Gebruik my huidige ligging").performClick();

        assertTrue(Host.waitFor(() -> "Durban".equals(toolbarTitle()), 5000));
        // The coordinates appear as Java prints doubles, so the longitude 31.0 is sent as "31.0",
        // not "31".
        assertEquals(List.of("GET /weather/location/geo?&lat=-29.85&lng=31.0"), requests("geo"));
        assertEquals("durban", saved().get(0).getId());
        // A successful current-location pick also closes the picker.
        assertFalse(picker.isAdded());
    }

    @Test
    public void currentLocationWithoutPermissionAsksForIt() {
        main.findViewById(R.id.choose_city_button).performClick();
        CityPickerFragment picker = picker(main);

        // Without the permission, the row only asks for it: no geo request goes out and nothing is
        // stored.
        row(picker, "Gebruik my huidige ligging").performClick();
        Host.pass(500);

        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(requests("geo").isEmpty());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void theNightPageSetsThePagerToItsHeight() {
        pick("pretoria");
        ViewPager pager = main.findViewById(R.id.pager);

        // Moves to the night page, then waits for the pager to resize.
        pager.setCurrentItem(1);
        Host.pass(200);

        // Switching pages must leave the pager's layout height set to its measured height.
        assertEquals(pager.getHeight(), pager.getLayoutParams().height);
    }

    @Test
    public void aSecondWeatherScreenLeavesTheFirstOnesTabs() {
        pick("pretoria");
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // Opens a second weather screen over the main one; the pick helper still works on the main
        // activity's views.
        Host.start(new Intent(main, WeatherActivity.class));

        pick("durban");

        // After another city is picked, the main screen's pager is expected back on the day page.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aCityWhoseLoadFailedLoadsWhenPickedAgain() {
        // The forecast route answers 500 for the first pick. The pick helper's waits simply time
        // out because their results are not asserted.
        StandInApp.server().failing.put("five-day", 500);
        pick("pretoria");
        StandInApp.server().failing.clear();

        // The same city picked again must now load, even though its earlier load failed.
        pick("pretoria");

        assertEquals("Pretoria", toolbarTitle());
    }

    @Test
    public void aRecreatedWeatherScreenFillsItsPages() {
        pick("pretoria");
        Intent intent = new Intent(main, WeatherActivity.class);
        ActivityController<WeatherActivity> screen = Host.start(intent);
        // Waits for the first day's rain value so the pages are filled before their state is
        // saved.
        Host.waitFor(() -> Host.shows(screen.get(), "8mm"), 5000);
        Bundle state = new Bundle();
        // Takes the screen through pause and stop, saves its state into the bundle, then destroys
        // it; the rebuilt instance gets that bundle through setup(state).
        screen.pause().stop().saveInstanceState(state).destroy();

        WeatherActivity again = Robolectric.buildActivity(WeatherActivity.class, intent).setup(state).get();

        assertTrue(Host.waitFor(() -> Host.shows(again, "8mm"), 5000));
    }

    /** Picks a city in the picker by searching its first letters. */
    private void pick(String id) {
        main.findViewById(R.id.choose_city_button).performClick();
        CityPickerFragment picker = picker(main);
        // Capitalises the id to get the shown name, for example "pretoria" becomes "Pretoria", of
        // which "Pre" is typed.
        String name = id.substring(0, 1).toUpperCase() + id.substring(1);
        type(picker, name.substring(0, 3));
        Host.waitFor(() -> row(picker, name) != null, 5000);
        row(picker, name).performClick();
        // Returns once the title matches or after five seconds; the tests assert the outcome
        // themselves.
        Host.waitFor(() -> name.equals(toolbarTitle()), 5000);
    }

    private String toolbarTitle() {
        TextView title = main.findViewById(com.taldato.justnews.R.id.toolbarTitle);
        // Gives null when the title is hidden. Callers compare with the literal on the left, so a
        // hidden title just fails to match.
        return title.isShown() ? title.getText().toString() : null;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The day (0) or night (1) page. */
    private View page(int position) {
        WeatherFragment fragment = (WeatherFragment) main.getSupportFragmentManager()
                .findFragmentById(com.taldato.justnews.R.id.content);
        // Takes the child fragments in the order the manager lists them, keeps only
        // ConditionsTabFragment instances and skips position of them. get() throws if there are
        // not enough.
        return fragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConditionsTabFragment)
                .skip(position).findFirst().get().getView();
    }

    private static List<Location> saved() {
        return WeatherUtils.getSelectedLocations(RuntimeEnvironment.getApplication());
    }

    private static List<String> requests(String route) {
        List<String> found = new ArrayList<>();
        for (String request : StandInApp.server().requests) {
            // Prefix match on the route, so lines with any query string after it are collected in
            // the order the server logged them.
            if (request.startsWith("GET /weather/location/" + route)) {
                found.add(request);
            }
        }
        return found;
    }

    static CityPickerFragment picker(AppCompatActivity activity) {
        // Waits for the dialog fragment under its tag, then for its dialog to show at least one
        // laid-out row. Neither wait is asserted, so a missing picker fails later in the caller.
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LOCATION_FRAGMENT_TAG") != null, 3000);
        CityPickerFragment picker = (CityPickerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("LOCATION_FRAGMENT_TAG");
        Host.waitFor(() -> picker.getDialog() != null && picker.getDialog().isShowing()
                && ((RecyclerView) picker.getDialog().findViewById(R.id.list)).getChildCount() > 0, 3000);
        return picker;
    }

    /** Types into the search field a letter at a time. */
    static void type(CityPickerFragment picker, String text) {
        EditText search = picker.getDialog().findViewById(R.id.searchCity);
        // Clears the field first so each call types from empty; each append is a separate text
        // change.
        search.setText("");
        for (int i = 0; i < text.length(); i++) {
            search.append(text.substring(i, i + 1));
        }
    }

    static int rows(CityPickerFragment picker) {
        // Counts the adapter's items, not the rows currently laid out.
        return ((RecyclerView) picker.getDialog().findViewById(R.id.list)).getAdapter().getItemCount();
    }

    /** The picker's row whose text starts with the given one. */
    static View row(CityPickerFragment picker, String text) {
        // Searches only rows that are laid out, not every adapter item, and answers null when none
        // matches.
        RecyclerView list = picker.getDialog().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (String shown : Host.texts(row)) {
                if (shown.startsWith(text)) {
                    return row;
                }
            }
        }
        return null;
    }
}
