/*
 * Static helpers for the weather screens: they format the current date, times and day names in the
 * Afrikaans (South Africa) locale, map condition ids and compass codes to drawables and strings,
 * keep the user's recent locations, and show or hide the loading indicator. Recent locations are
 * persisted through AppPreferences as a set of JSON strings. setSelectedLocation reads the current
 * list through getSelectedLocations, changes it and writes the whole set back. Because the set
 * keeps no order, getSelectedLocations restores newest-first order by sorting on the stored
 * selection time.
 */
package com.taldato.weather.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.taldato.weather.R;
import com.taldato.weather.models.Location;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class with static helper methods to ease display
 */
public class WeatherUtils {

    /**
     * Timestamp pattern for incoming values, with a numeric zone offset such as +0200 after the
     * seconds.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Today's date as weekday name, unpadded day and short month in the af-ZA locale, in the
     * device's time zone.
     */
    public static String getCurrentDate() {
        Date dateObj = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, d MMM", new Locale("af", "za"));
        return simpleDateFormat.format(dateObj.getTime());
    }

    //Returns a humanised time value
    public static String getTime24Hours(String input) {
        // Returned unchanged when the input is null, empty or does not parse.
        String newInput = "--";
        if (!StringUtils.isEmptyOrNull(input)) {
            SimpleDateFormat oldFormatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            Date date = null;
            try {
                // The parsed instant is shown in the default time zone, so 14:30 with offset +0200
                // becomes 12:30 on a device set to UTC.
                date = oldFormatter.parse(input);
                SimpleDateFormat newFormatter = new SimpleDateFormat("HH:mm");
                newInput = newFormatter.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return newInput;
    }

    /**
     * Parses a DATE_FORMAT timestamp and returns the abbreviated af-ZA weekday name, or an empty
     * string when parsing fails.
     */
    public static String getShortDayNameFromDate(String fromDate) {
        try {
            SimpleDateFormat oldFormatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            Date date = oldFormatter.parse(fromDate);
            SimpleDateFormat newFormatter = new SimpleDateFormat("EE", new Locale("af", "za"));
            return newFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Maps a condition id given as text to a drawable resource id. Each comparison is exact, so
     * "01" matches nothing, and ids without a branch, such as "9" or "45", leave the result at 0.
     * Some ids share a drawable, for example "3" and "4".
     */
    public static int getWeatherIcon(String id) {

        int weatherID = 0;
        if (id.equals("1")) {
            weatherID = R.drawable.weather01_sunny;
        }

        if (id.equals("2")) {
            weatherID = R.drawable.weather02_mostly_sunny;
        }

        if (id.equals("3")) {
            weatherID = R.drawable.weather03_partly_sunny;
        }

        if (id.equals("4")) {
            weatherID = R.drawable.weather03_partly_sunny;
        }

        if (id.equals("5")) {
            weatherID = R.drawable.weather05_hazy_sun;
        }

        if (id.equals("6")) {
            weatherID = R.drawable.weather04_intermittent_clouds;
        }

        if (id.equals("7")) {
            weatherID = R.drawable.weather06_mostly_cloudy;
        }

        if (id.equals("8")) {
            weatherID = R.drawable.weather08_dreary_overcast;
        }

        if (id.equals("11")) {
            weatherID = R.drawable.weather11_fog_3;
        }

        if (id.equals("12")) {
            weatherID = R.drawable.weather12_showers;
        }

        if (id.equals("13")) {
            weatherID = R.drawable.weather13_mostly_cloudy_w_showers;
        }

        if (id.equals("14")) {
            weatherID = R.drawable.weather14_partly_sunny_w_showers;
        }

        if (id.equals("15")) {
            weatherID = R.drawable.weather15_thunder_storms;
        }

        if (id.equals("16")) {
            weatherID = R.drawable.weather16_mostly_cloudy_w_thunder_storms;
        }

        if (id.equals("17")) {
            weatherID = R.drawable.weather17_partly_sunny_w_thunder_storms;
        }

        if (id.equals("18")) {
            weatherID = R.drawable.weather18_rain;
        }

        if (id.equals("19")) {
            weatherID = R.drawable.weather19_flurries;
        }

        if (id.equals("20")) {
            weatherID = R.drawable.weather20_mostly_cloudy_flurries;
        }

        if (id.equals("21")) {
            weatherID = R.drawable.weather21_partly_sunny_w_flurries;
        }

        if (id.equals("22")) {
            weatherID = R.drawable.weather22_snow;
        }

        if (id.equals("23")) {
            weatherID = R.drawable.weather23_mostly_cloudy_snow;
        }

        if (id.equals("24")) {
            weatherID = R.drawable.weather24_ice;
        }

        if (id.equals("25")) {
            weatherID = R.drawable.weather25_sleet;
        }

        if (id.equals("26")) {
            weatherID = R.drawable.weather26_freezing_rain;
        }

        if (id.equals("29")) {
            weatherID = R.drawable.weather29_rain_and_snow;
        }

        if (id.equals("30")) {
            weatherID = R.drawable.weather30_hot;
        }

        if (id.equals("31")) {
            weatherID = R.drawable.weather30_cold;
        }

        if (id.equals("32")) {
            weatherID = R.drawable.weather32_windy;
        }

        if (id.equals("33")) {
            weatherID = R.drawable.weather33_night_clear;
        }
        if (id.equals("34")) {
            weatherID = R.drawable.weather34_night_mostly_clear;
        }

        if (id.equals("35")) {
            weatherID = R.drawable.weather35_night_partly_cloudy;
        }

        if (id.equals("36")) {
            weatherID = R.drawable.weather36_intermittent_clouds;
        }

        if (id.equals("37")) {
            weatherID = R.drawable.weather37_hazy_moonlight;
        }

        if (id.equals("38")) {
            weatherID = R.drawable.weather38_mostly_cloudy;
        }

        if (id.equals("39")) {
            weatherID = R.drawable.weather39_partly_cloudy_w_showers;
        }

        if (id.equals("40")) {
            weatherID = R.drawable.weather40_mostly_cloudy_w_showers;
        }

        if (id.equals("41")) {
            weatherID = R.drawable.weather41_partly_cloudy_w_thunder_storms;
        }

        if (id.equals("42")) {
            weatherID = R.drawable.weather42_mostly_cloudy_w_thunder_storms;
        }

        if (id.equals("43")) {
            weatherID = R.drawable.weather43_night_mostly_cloudy_flurries;
        }

        if (id.equals("44")) {
            weatherID = R.drawable.weather44_night_mostly_cloudy_snow;
        }


        return weatherID;
    }


    // -- Parse weather values into correct format --

    public static int doubleToInt(Double value) {
        // Unboxes and rounds half up: 2.5 gives 3, -2.5 gives -2 and 2.49 gives 2.
        return (int) Math.round(value);
    }

    /**
     * Converts wind directions to afrikaans words
     */
    public static String getAfrikaansWindDirection(Context context, String value) {
        // Matching is exact and case-sensitive over sixteen compass codes; any other value, such
        // as "n", leaves resid at 0 when getString is called.
        int resid = 0;
        if (value.equals("E")) {
            resid = R.string.E;
        }
        if (value.equals("ENE")) {
            resid = R.string.ENE;
        }
        if (value.equals("ESE")) {
            resid = R.string.ESE;
        }

        if (value.equals("N")) {
            resid = R.string.N;
        }
        if (value.equals("NE")) {
            resid = R.string.NE;
        }

        if (value.equals("NNE")) {
            resid = R.string.NNE;
        }

        if (value.equals("NNW")) {
            resid = R.string.NNW;
        }

        if (value.equals("NW")) {
            resid = R.string.NW;
        }

        if (value.equals("S")) {
            resid = R.string.S;
        }

        if (value.equals("SE")) {
            resid = R.string.SE;
        }

        if (value.equals("SSE")) {
            resid = R.string.SSE;
        }

        if (value.equals("SSW")) {
            resid = R.string.SSW;
        }

        if (value.equals("SW")) {
            resid = R.string.SW;
        }

        if (value.equals("W")) {
            resid = R.string.W;
        }

        if (value.equals("WNW")) {
            resid = R.string.WNW;
        }

        if (value.equals("WSW")) {
            resid = R.string.WSW;
        }

        return context.getResources().getString(resid);
    }

    /**
     * Resolves the id through getWeatherIcon and loads the drawable; getIconDrawable below does
     * the same.
     */
    public static Drawable getIcon(Context context, String value) {
        return ContextCompat.getDrawable(context, getWeatherIcon(value));
    }

    public static int getResId(Context context, String variableName) {
        // Looks up a view id by its resource name in the app's package; getIdentifier returns 0
        // when no such id exists.
        return context.getResources().getIdentifier(variableName, "id", context.getPackageName());
    }

    public static Drawable getIconDrawable(Context context, String value) {
        return ContextCompat.getDrawable(context, getWeatherIcon(value));
    }

    /**
     * Adds a new selected city to the list of the user's most viewed cities in the shared preferences
     *
     * @param city user's selected city
     */
    public static void setSelectedLocation(final Context context, Location city) {
        // The stored list comes back newest first, so its tail is the oldest entry.
        ArrayList<Location> selected_locations = getSelectedLocations(context);
        //ensuring we have only one record of each location
        for (int i = 0; i < selected_locations.size(); i++) {
            // Ids match ignoring case, so an earlier entry for the same location is dropped before
            // it is re-added at the front.
            if (selected_locations.get(i).getId().equalsIgnoreCase(city.getId())) {
                selected_locations.remove(i);
            }
        }
        // With five entries left, the oldest is removed so that adding the new one keeps the list
        // at five: four stored cities plus a new one gives five, and five plus a new one gives
        // five again.
        if (selected_locations.size() > 4) {
            selected_locations.remove(selected_locations.size() - 1);
        }
        // Selection time in epoch milliseconds as text; getSelectedLocations sorts on it.
        city.setDateSelected(String.valueOf(new Date().getTime()));
        selected_locations.add(0, city);
        // A HashSet keeps no order, so the list order is lost here and rebuilt from dateSelected
        // on reading.
        Set<String> setLocations = new HashSet<>();
        for (int i = 0; i < selected_locations.size(); i++) {
            setLocations.add(selected_locations.get(i).getJsonObject().toString());
        }
        // The whole set replaces the one stored before.
        AppPreferences.getInstance(context).put(AppPreferences.selectedLocation, setLocations);
    }

    /**
     * Returns the user's selected locations, most recently selected first
     */
    public static ArrayList<Location> getSelectedLocations(final Context context) {
        ArrayList<Location> selected_locations = new ArrayList<>();
        // The set is never null, because the AppPreferences getter falls back to an empty set, so
        // having no locations gives an empty list.
        Set<String> set = AppPreferences.getInstance(context).getStringSet(AppPreferences.selectedLocation, null);
        if (set != null) {
            for (int i = 0; i < set.size(); i++) {
                try {
                    // An entry that is missing any of the six fields, or is not valid JSON, throws
                    // JSONException and is skipped.
                    JSONObject jsonLocation = new JSONObject(set.toArray()[i].toString());
                    Location location = new Location();
                    location.setId(jsonLocation.getString("id"));
                    location.setName(jsonLocation.getString("name"));
                    location.setCountry(jsonLocation.getString("country"));
                    location.setType(jsonLocation.getString("type"));
                    location.setCountryId(jsonLocation.getString("countryId"));
                    location.setDateSelected(jsonLocation.getString("dateSelected"));
                    selected_locations.add(location);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reverse order puts the largest dateSelected, the latest selection, first.
        Collections.sort(selected_locations, Collections.reverseOrder(new dateComparator()));
        return selected_locations;
    }

    /**
     * Comparator for sorting the user's most viewed cities
     */
    public static class dateComparator implements Comparator<Location> {

        @Override
        public int compare(Location left, Location right) {
            // Compares the timestamps as strings; millisecond values of equal length order the
            // same as numbers.
            return left.getDateSelected().compareTo(right.getDateSelected());
        }
    }

    /**
     * Starts the loading animation
     */
    public static void startLoadingAnim(AVLoadingIndicatorView view) {
        // Fades the indicator in; view must not be null.
        view.smoothToShow();
    }

    /**
     * Dismisses the loading animation
     */
    public static void stopLoadingAnim(final AVLoadingIndicatorView view) {
        if (view != null) {
            // Hiding runs 200 ms later on the calling thread's looper, which must exist; a null
            // view is ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.hide();
                }
            }, 200);
        }
    }
}
