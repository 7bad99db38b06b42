package com.taldato.tour;

import static com.taldato.host.Host.nextStartedActivity;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.taldato.host.Host;
import com.taldato.host.StandInApp;
import com.taldato.weather.R;
import com.taldato.weather.WidgetActivity;
import com.taldato.weather.models.Location;
import com.taldato.weather.utils.AppPreferences;
import com.taldato.weather.utils.WeatherUtils;

import org.robolectric.RuntimeEnvironment;

/**
 * Job 11: the Weather tab with no city, the city picker (search, recent cities, current location), the saved city's
 * conditions, 5-day row and day and night pages, the city in the toolbar; the weather widget and WeatherActivity.
 */
public final class WeatherTour {

    private WeatherTour() {
    }

    public static void run(Tour tour) throws Exception {
        AppCompatActivity main = (AppCompatActivity) tour.main;
        TabLayout tabs = main.findViewById(com.taldato.justnews.R.id.bottomTabLayout);
        tour.say("The Weather tab with no saved city");
        tab(tabs, "tab_type_weather").view.performClick();
        Host.waitFor(() -> main.findViewById(R.id.choose_city_button) != null
                && main.findViewById(R.id.choose_city_button).isShown(), 5000);
        tour.see(main, "weather no city");

        main.findViewById(R.id.choose_city_button).performClick();
        DialogFragment picker = picker(main);
        tour.see(picker.getDialog(), "city picker");
        type(picker, "Ka");
        Host.pass(1500);
        tour.say("Two letters: the server got " + searches() + " city searches; the list holds " + rows(picker)
                + " row (current location)");
        tour.see(picker.getDialog(), "picker two letters");
        type(picker, "Kaa");
        Host.waitFor(() -> row(picker, "Kaapstad") != null, 5000);
        tour.see(picker.getDialog(), "picker search Kaa");
        row(picker, "Kaapstad").performClick();
        Host.waitFor(() -> Host.shows(main, "kans op reën"), 5000);
        tour.say("Saved cities: " + saved(main));
        tour.see(main, "weather Kaapstad");

        tour.say("Tapping the third day of the 5-day row");
        ViewGroup days = main.findViewById(R.id.forecastLayout);
        days.getChildAt(2).performClick();
        tour.see(main, "weather Kaapstad day 3");
        tabStripTab(main, 1).performClick();
        tour.see(main, "weather Kaapstad night 3");
        tabStripTab(main, 0).performClick();

        tour.say("Picking more cities than the recent list keeps");
        for (String city : new String[]{"Durban", "Stellenbosch", "Paarl", "Bloemfontein", "Kimberley"}) {
            menuItem(main, main.getString(R.string.location)).performClick();
            DialogFragment next = picker(main);
            type(next, city.substring(0, 4));
            Host.waitFor(() -> row(next, city) != null, 5000);
            row(next, city).performClick();
            Host.waitFor(() -> Host.shows(main, city), 5000);
        }
        tour.say("Saved cities: " + saved(main));
        menuItem(main, main.getString(R.string.location)).performClick();
        DialogFragment recent = picker(main);
        Host.waitFor(() -> rows(recent) == 6, 3000);
        tour.see(recent.getDialog(), "picker recent cities");

        tour.say("Current location: the device is in Pretoria");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-25.74);
        here.setLongitude(28.21);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        row(recent, "Gebruik my huidige ligging").performClick();
        Host.waitFor(() -> Host.shows(main, "Pretoria"), 5000);
        tour.say("The server was asked " + last("geo") + "; saved cities: " + saved(main));
        days.getChildAt(4).performClick();
        tour.see(main, "weather Pretoria day 5");

        tour.say("The weather widget (WidgetActivity) shows the most recent city");
        WidgetActivity widget = Host.<WidgetActivity>start(new Intent(main, WidgetActivity.class)).get();
        Host.waitFor(() -> Host.shows(widget, "kans op reën"), 5000);
        tour.see(widget, "widget Pretoria");
        widget.findViewById(R.id.weatherWidget).performClick();
        Activity weather = Host.start(nextStartedActivity(3000)).get();
        Host.waitFor(() -> Host.shows(weather, "kans op reën"), 5000);
        tour.see(weather, "weather activity Pretoria");
        weather.finish();

        tour.say("The widget's city opens the picker");
        widget.findViewById(R.id.city).performClick();
        DialogFragment fromWidget = picker(widget);
        type(fromWidget, "Dur");
        Host.waitFor(() -> row(fromWidget, "Durban") != null, 5000);
        tour.see(fromWidget.getDialog(), "widget picker");
        row(fromWidget, "Durban").performClick();
        Host.waitFor(() -> Host.shows(widget, "Durban"), 5000);
        tour.say("Saved cities: " + saved(widget));
        tour.see(widget, "widget Durban");
        widget.finish();

        tour.say("Back to the news; the saved cities and the location permission are cleared");
        AppPreferences.getInstance(main).remove(AppPreferences.selectedLocation);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tab(tabs, "tab_type_news").view.performClick();
        Host.pass(1000);
    }

    private static TabLayout.Tab tab(TabLayout tabs, String tag) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tag.equals(tabs.getTabAt(i).getTag())) {
                return tabs.getTabAt(i);
            }
        }
        throw new IllegalStateException("no tab " + tag);
    }

    /** The city picker once it shows. */
    private static DialogFragment picker(AppCompatActivity activity) {
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LOCATION_FRAGMENT_TAG") != null, 3000);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LOCATION_FRAGMENT_TAG");
        Host.waitFor(() -> picker.getDialog() != null && picker.getDialog().isShowing()
                && ((RecyclerView) picker.getDialog().findViewById(R.id.list)).getChildCount() > 0, 3000);
        return picker;
    }

    /** Types into the picker's search field as a keyboard would, a letter at a time. */
    private static void type(DialogFragment picker, String text) {
        EditText search = picker.getDialog().findViewById(R.id.searchCity);
        search.setText("");
        for (int i = 0; i < text.length(); i++) {
            search.append(text.substring(i, i + 1));
            Host.pass(100);
        }
    }

    private static int rows(DialogFragment picker) {
        RecyclerView list = picker.getDialog().findViewById(R.id.list);
        return list.getAdapter().getItemCount();
    }

    /** The picker's row showing the text, if it shows. */
    private static View row(DialogFragment picker, String text) {
        RecyclerView list = picker.getDialog().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Host.texts(row).stream().anyMatch(t -> t.startsWith(text))) {
                return row;
            }
        }
        return null;
    }

    /** The tab strip's day or night tab. */
    private static View tabStripTab(Activity activity, int position) {
        ViewGroup strip = activity.findViewById(R.id.indicator);
        return ((ViewGroup) strip.getChildAt(0)).getChildAt(position);
    }

    /** The toolbar's action showing the title. */
    private static View menuItem(Activity activity, String title) {
        View found = find(activity.getWindow().getDecorView(), title);
        if (found == null) {
            throw new IllegalStateException("no menu item " + title);
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String saved(Context context) {
        StringBuilder names = new StringBuilder();
        for (Location location : WeatherUtils.getSelectedLocations(context)) {
            names.append(names.length() > 0 ? ", " : "").append(location.getName());
        }
        return names.toString();
    }

    private static long searches() {
        return StandInApp.server().requests.stream().filter(r -> r.contains("/weather/location/autocomplete")).count();
    }

    private static String last(String route) {
        String found = null;
        for (String request : StandInApp.server().requests) {
            if (request.contains("/weather/location/" + route)) {
                found = request;
            }
        }
        return found;
    }
}
