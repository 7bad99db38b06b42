/*
 * Fills one day-or-night conditions page from a LocationResponse: wind, cloud cover, rain,
 * optional ice and snow rows, one sun time and both moon times. onCreateView inflates the layout
 * and caches the views in fields. init then writes text into those fields, so it can only work
 * once the view exists, and its isAdded check makes it do nothing before that. WeatherFragment
 * creates two instances, one filled with isDay true and one with false. ForecastFragment calls
 * init on both again whenever the selected day changes.
 */
package com.taldato.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldato.weather.R;
import com.taldato.weather.models.DailyForecast;
import com.taldato.weather.models.ForecastDetail;
import com.taldato.weather.models.LocationResponse;
import com.taldato.weather.utils.Units;
import com.taldato.weather.utils.WeatherUtils;

public class ConditionsTabFragment extends Fragment {
    /**
     * These views are looked up once in onCreateView and stay null until it has run.
     */
    private TextView windSpeed, windDirection, cloudCover;
    private TextView rain, ice, snow;
    private TextView sun, sunHeader;
    private TextView moonUp, moonDown;
    /**
     * These row containers are set to GONE when the matching amount is zero or less, so they take
     * no space in the page.
     */
    private LinearLayout iceLayout, snowLayout;
    /**
     * Root layout whose bottom padding init sets to 20dp only while an ice or snow row is visible.
     */
    private FrameLayout rootTabWeather;
    private final String TAG = ConditionsTabFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_weather_tab, container, false);
        windSpeed       = view.findViewById(R.id.windSpeed);
        windDirection   = view.findViewById(R.id.windDirection);
        cloudCover      = view.findViewById(R.id.cloudCover);
        rain            = view.findViewById(R.id.rain);
        ice             = view.findViewById(R.id.ice);
        snow            = view.findViewById(R.id.snow);
        sunHeader       = view.findViewById(R.id.textViewSunHeaderUpDown);
        sun             = view.findViewById(R.id.textViewSun);
        moonUp          = view.findViewById(R.id.textViewMoonUp);
        moonDown        = view.findViewById(R.id.textViewMoonDown);
        iceLayout       = view.findViewById(R.id.iceLayout);
        snowLayout      = view.findViewById(R.id.snowLayout);
        rootTabWeather  = view.findViewById(R.id.rootTabWeather);

        return view;
    }

    /**
     * Picks the dailyForecast entry at the zero-based index day, then either its day or its night
     * ForecastDetail. If day is not below the list size, nothing is written and the page keeps its
     * previous values; for example, a list of 5 entries accepts day 0 to 4.
     */
    public void init(LocationResponse weather, int day, boolean isDay) {
        // Before the fragment is added, the cached views may still be null, so the call is dropped
        // instead of writing into them.
        if (!isAdded()) {
            return;
        }
        if(weather.getDailyForecast().size() > day) {
            DailyForecast dailyForecast = weather.getDailyForecast().get(day);
            // The day branch shows the sunrise under the R.string.op header, and the else branch
            // shows the sunset under R.string.onder. Both branches show the same moon rise and set
            // times.
            if(isDay){
                ForecastDetail forecastDetail = dailyForecast.getDay();
                sunHeader.setText(getContext().getString(R.string.op));
                sun.setText(WeatherUtils.getTime24Hours(dailyForecast.getSun().getRise()));
                // The speed value and its unit are joined with no space, and the value is not
                // passed through doubleToInt, unlike the other amounts.
                windSpeed.setText(forecastDetail.getWind().getSpeed().getValue() + dailyForecast.getDay().getWind().getSpeed().getUnit());
                // The English direction text from the response is turned into display text by
                // WeatherUtils, with the activity as context.
                windDirection.setText(WeatherUtils.getAfrikaansWindDirection(getActivity(), forecastDetail.getWind().getDirection().getEnglish()));
                // Cloud cover goes through doubleToInt and gets a percent sign appended.
                cloudCover.setText(WeatherUtils.doubleToInt(forecastDetail.getCloudCover()) + "%");
                rain.setText(WeatherUtils.doubleToInt(forecastDetail.getRain().getValue())
                        + forecastDetail.getRain().getUnit());

                moonUp.setText(WeatherUtils.getTime24Hours(dailyForecast.getMoon().getRise()));
                moonDown.setText(WeatherUtils.getTime24Hours(dailyForecast.getMoon().getSet()));

                // Ice and snow rows appear only for values above zero. When either is shown,
                // bottom padding is added to the root layout; otherwise it is taken off.
                rootTabWeather.setPadding(0, 0, 0, 0);
                // Only a strictly positive amount shows the row; zero or a negative amount hides
                // it. When ice and snow are both positive, the padding is simply set to 20dp
                // twice.
                if (forecastDetail.getIce().getValue() > 0) {
                    iceLayout.setVisibility(View.VISIBLE);
                    ice.setText(WeatherUtils.doubleToInt(forecastDetail.getIce().getValue()) + forecastDetail.getIce().getUnit());
                    rootTabWeather.setPadding(0, 0, 0, Units.dp(getContext(), 20));
                } else {
                    iceLayout.setVisibility(View.GONE);
                }

                if (forecastDetail.getSnow().getValue() > 0) {
                    snowLayout.setVisibility(View.VISIBLE);
                    snow.setText(WeatherUtils.doubleToInt(forecastDetail.getSnow().getValue()) + forecastDetail.getSnow().getUnit());
                    rootTabWeather.setPadding(0, 0, 0, Units.dp(getContext(), 20));
                } else {
                    snowLayout.setVisibility(View.GONE);
                }

            } else {
                // The night branch fills the same fields as the day branch, but reads them from
                // getNight, and the sun line shows the sunset.
                ForecastDetail forecastDetail = dailyForecast.getNight();
                sunHeader.setText(getContext().getString(R.string.onder));
                sun.setText(WeatherUtils.getTime24Hours(dailyForecast.getSun().getSet()));
                windSpeed.setText(forecastDetail.getWind().getSpeed().getValue() + dailyForecast.getDay().getWind().getSpeed().getUnit());
                windDirection.setText(WeatherUtils.getAfrikaansWindDirection(getActivity(), forecastDetail.getWind().getDirection().getEnglish()));
                cloudCover.setText(WeatherUtils.doubleToInt(forecastDetail.getCloudCover()) + "%");
                rain.setText(WeatherUtils.doubleToInt(forecastDetail.getRain().getValue())
                        + forecastDetail.getRain().getUnit());

                moonUp.setText(WeatherUtils.getTime24Hours(dailyForecast.getMoon().getRise()));
                moonDown.setText(WeatherUtils.getTime24Hours(dailyForecast.getMoon().getSet()));

                // The padding is reset first so that padding left by an earlier day with ice or
                // snow does not stay when neither is present now.
                rootTabWeather.setPadding(0, 0, 0, 0);
                if (forecastDetail.getIce().getValue() > 0) {
                    iceLayout.setVisibility(View.VISIBLE);
                    ice.setText(WeatherUtils.doubleToInt(forecastDetail.getIce().getValue()) + forecastDetail.getIce().getUnit());
                    rootTabWeather.setPadding(0, 0, 0, Units.dp(getContext(), 20));
                } else {
                    iceLayout.setVisibility(View.GONE);
                }

                if (forecastDetail.getSnow().getValue() > 0) {
                    snowLayout.setVisibility(View.VISIBLE);
                    snow.setText(WeatherUtils.doubleToInt(forecastDetail.getSnow().getValue()) + forecastDetail.getSnow().getUnit());
                    rootTabWeather.setPadding(0, 0, 0, Units.dp(getContext(), 20));
                } else {
                    snowLayout.setVisibility(View.GONE);
                }
            }

        }
    }
}
