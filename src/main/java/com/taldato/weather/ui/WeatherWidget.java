/*
 * Compound view that shows today's weather for one location and lets the user pick another.
 * Construction inflates the layout, wires the click handlers and, when online, loads the most
 * recently selected location. The city text and button open CityPickerFragment, whose choice comes
 * back through onCityClick into getWeatherData. getWeatherData starts a Retrofit request whose
 * callback fills the views through init(LocationResponse). lastSelectedLocationId is shared
 * between the request and its callbacks so an unchanged location is not fetched twice, and the
 * loader started for a request is hidden on success, on an error response and on failure.
 */
package com.taldato.weather.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.taldato.weather.R;
import com.taldato.weather.WeatherActivity;
import com.taldato.weather.models.DailyForecast;
import com.taldato.weather.models.ForecastDetail;
import com.taldato.weather.models.Location;
import com.taldato.weather.models.LocationResponse;
import com.taldato.weather.models.Today;
import com.taldato.weather.services.WeatherApi;
import com.taldato.weather.utils.Logger;
import com.taldato.weather.utils.WeatherUtils;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WeatherWidget displays current weather information for user selected location,
 * and displays a modal of selectable locations to choose from.
 *
 * @see CityPickerAdapter
 */
public class WeatherWidget extends LinearLayout implements CityPickerAdapter.OnCityClickListener {

    /**
     * Class name used as the log tag passed to Logger.error.
     */
    private static String TAG = WeatherWidget.class.getName();
    private TextView currentTemp;
    private TextView highTemp;
    private TextView lowTemp;
    private TextView currentDate;
    private TextView precipitation;
    private ImageView imageView;
    private LinearLayout weatherWidget;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private TextView cityTextView;
    /**
     * Public field read and written by getWeatherData and its callbacks; setting it to null from
     * outside makes the next request for any id run.
     */
    public String lastSelectedLocationId;
    /**
     * Looked up again on each isOnline call rather than kept from construction.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Optional receiver of widget taps and location picks; it is null until onWidgetClickListener
     * is called, so each use checks for null.
     */
    private OnWidgetClickListener listener;

    /**
     * All three constructors end in init(), so a widget made in code and one inflated from XML are
     * set up the same way.
     */
    public WeatherWidget(Context context) {
        super(context);
        init();
    }

    public WeatherWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with attachToRoot false and then added, so the layout's root becomes this
        // LinearLayout's child and the findViewById calls below can reach its views.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_widget, this, false);
        addView(rootView);

        Button choose_city_button = findViewById(R.id.choose_city_button);
        cityTextView = findViewById(R.id.city);
        weatherWidget = findViewById(R.id.weatherWidget);
        avLoadingIndicatorView = findViewById(R.id.weatherLoader);

        // Offline, a toast is shown and nothing starts; online, the listener hears of the tap
        // before WeatherActivity is started.
        weatherWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    Context context = getContext();
                    Intent weatherActivity = new Intent(context, WeatherActivity.class);
                    if (listener != null) {
                        listener.onWidgetClicked();
                    }
                    context.startActivity(weatherActivity);
                } else {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.user_offline), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The button and the city name open the same picker.
        choose_city_button.setOnClickListener(onLocationClickedListener);
        cityTextView.setOnClickListener(onLocationClickedListener);
        // Only the first stored location is loaded, and getSelectedLocations orders that one as
        // the most recently selected; with no stored locations or no network the widget keeps its
        // initial layout.
        if (WeatherUtils.getSelectedLocations(getContext()).size() > 0 && isOnline()) {
            String location_id = WeatherUtils.getSelectedLocations(getContext()).get(0).getId();
            if (location_id != null && !location_id.isEmpty() && getContext() != null) {
                getWeatherData(location_id, false);
            }
        }
    }

    /**
     * Callback from CityPickerFragment; the listener is told of the choice only when online, after
     * the load for it has been requested, so picking the shown city again fetches nothing.
     */
    @Override
    public void onCityClick(Location location) {
        if (isOnline()) {
            getWeatherData(location.getId(), false);
            if (listener != null) {
                listener.onLocationSelected(location);
            }
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.user_offline), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the weather data for a location and displays it
     *
     * @param locationKey id of the location
     * @param forceReload reload even when the location is already shown
     */
    public void getWeatherData(String locationKey, boolean forceReload) {
        // Skips the request when the same id (ignoring case) is already current, unless
        // forceReload forces a reload. A null lastSelectedLocationId never matches, so the first
        // call always loads.
        if (!locationKey.equalsIgnoreCase(lastSelectedLocationId) || forceReload) {
            // Recorded before the response arrives, so a later call with this id is skipped unless
            // forceReload is true; a failed request clears it.
            lastSelectedLocationId = locationKey;
            // Shown before the request; init(LocationResponse) hides it on success, and the else
            // and onFailure branches hide it otherwise.
            WeatherUtils.startLoadingAnim(avLoadingIndicatorView);
            WeatherApi.getInstance().getWeatherService().GetWeatherDataFiveDay(locationKey).enqueue(new Callback<LocationResponse>() {
                @Override
                public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                    // A non-2xx code, an empty body or a body without a location is handled like a
                    // failure.
                    if (response.isSuccessful() && response.body() != null && response.body().getLocation() != null) {
                        // Swaps the placeholder for the weather panel once real data exists.
                        findViewById(R.id.no_city_selected).setVisibility(GONE);
                        weatherWidget.setVisibility(VISIBLE);
                        init(response.body());
                        // The name shown comes from the response, not from the picked Location.
                        cityTextView.setText(response.body().getLocation().getName());
                        // OR keeps the existing paint flags and only adds the underline.
                        cityTextView.setPaintFlags(cityTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    } else {
                        lastSelectedLocationId = null;
                        WeatherUtils.stopLoadingAnim(avLoadingIndicatorView);
                    }
                }

                @Override
                public void onFailure(Call<LocationResponse> call, Throwable t) {
                    lastSelectedLocationId = null;
                    WeatherUtils.stopLoadingAnim(avLoadingIndicatorView);
                    // The throwable is recorded through Logger.error; the user sees no message.
                    Logger.error(TAG, t.getMessage(), t);
                }
            });
        }
    }

    /**
     * View.OnClickListener for user taping the location text view
     */
    View.OnClickListener onLocationClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offline, only a toast appears and no picker opens.
            if (isOnline()) {
                // The widget's context must be an AppCompatActivity, otherwise this cast throws
                // ClassCastException.
                FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                CityPickerFragment cityPickerFragment = CityPickerFragment.newInstance();
                // The picker reports the chosen city back through onCityClick.
                cityPickerFragment.setListener(WeatherWidget.this);
                cityPickerFragment.show(fm, "LOCATION_FRAGMENT_TAG");
            } else {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.user_offline), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Looks the value views up again on each response, then fills them from the first daily
     * forecast and the current conditions.
     */
    private void init(LocationResponse locationData) {
        imageView = findViewById(R.id.currentConditionIcon);
        currentTemp = findViewById(R.id.textViewNowTemp);
        highTemp = findViewById(R.id.textViewMaxTemp);
        lowTemp = findViewById(R.id.textViewMinTemp);
        currentDate = findViewById(R.id.textViewCurrentDate);
        precipitation = findViewById(R.id.textViewCurrentConditionDescription);

        // getDailyForecast must not return null here; an empty list leaves the previous values on
        // screen but still hides the loader below.
        if (locationData != null && locationData.getDailyForecast().size() > 0) {
            DailyForecast dailyForecastObj = locationData.getDailyForecast().get(0);
            Today currentCondition = locationData.getToday();
            ForecastDetail forecastDetail = dailyForecastObj.getDay();
            // The icon value is turned into text because getWeatherIcon matches ids as strings.
            imageView.setImageDrawable(WeatherUtils.getIcon(getContext(), String.valueOf(forecastDetail.getIcon())));
            // Rounded half up by doubleToInt, so a temperature of 21.5 shows as 22°.
            currentTemp.setText(WeatherUtils.doubleToInt(currentCondition.getTemp()) + "°");
            highTemp.setText(WeatherUtils.doubleToInt(dailyForecastObj.getHigh()) + "°");
            lowTemp.setText(WeatherUtils.doubleToInt(dailyForecastObj.getLow()) + "°");
            currentDate.setText(WeatherUtils.getCurrentDate());
            String rainChance = getContext().getString(R.string.no);
            // Probabilities that round to 0, such as 0.4, fall back to the R.string.no text; 35.6
            // becomes "36% ".
            if (WeatherUtils.doubleToInt(forecastDetail.getRainProbability()) > 0) {
                rainChance = WeatherUtils.doubleToInt(forecastDetail.getRainProbability()) + "% ";
            }
            precipitation.setText(rainChance + " " + getResources().getString(R.string.weather_rain_chance));
        }
        // Runs even when no forecast was shown, so the loader does not stay visible.
        WeatherUtils.stopLoadingAnim(avLoadingIndicatorView);
    }

    /**
     * The listener is stored online or offline; offline a toast says so as well.
     */
    public void onWidgetClickListener(OnWidgetClickListener listener){
        // Replaces any earlier listener; only one is held.
        this.listener = listener;
        if (!isOnline()) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.user_offline), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a null context gives
     * false.
     */
    public boolean isOnline() {
        if (getContext() != null) {
            connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            return isConnected;
        }
        return false;
    }

    /**
     * onWidgetClicked fires only when online, just before WeatherActivity starts;
     * onLocationSelected fires after getWeatherData has been called for a picked city.
     */
    public interface OnWidgetClickListener {
        void onWidgetClicked();

        void onLocationSelected(Location location);
    }
}
