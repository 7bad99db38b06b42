/*
 * Shows the summary header: the condition icon, the current, high and low temperatures, the
 * current date and the rain chance line, plus a loading animation. WeatherFragment calls startAnim
 * before a request and then init with the result. init fills the views from the response's first
 * daily forecast and its today block, and then stops the animation.
 */
package com.taldato.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldato.weather.R;
import com.taldato.weather.models.DailyForecast;
import com.taldato.weather.models.ForecastDetail;
import com.taldato.weather.models.LocationResponse;
import com.taldato.weather.models.Today;
import com.taldato.weather.utils.WeatherUtils;
import com.wang.avi.AVLoadingIndicatorView;

public class HeaderFragment extends Fragment {

    /**
     * These views are cached in onCreateView, so init must only run after it.
     */
    private ImageView imageView;
    private TextView currentTemp;
    private TextView highTemp;
    private TextView lowTemp;
    private TextView currentDate;
    private TextView precipitation;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.weather_top_header, container, false);

        imageView          = view.findViewById(R.id.currentConditionIcon);
        currentTemp        = view.findViewById(R.id.textViewNowTemp);
        highTemp           = view.findViewById(R.id.textViewMaxTemp);
        lowTemp            = view.findViewById(R.id.textViewMinTemp);
        currentDate        = view.findViewById(R.id.textViewCurrentDate);
        precipitation      = view.findViewById(R.id.textViewCurrentConditionDescription);
        avLoadingIndicatorView       = view.findViewById(R.id.weatherLoader);

        return view;
    }

    public void init(LocationResponse weather){
        // With no daily entries the views keep their old text, but the animation is still stopped
        // below.
        if(weather.getDailyForecast().size() > 0) {
            DailyForecast dailyForecast = weather.getDailyForecast().get(0);
            Today today = weather.getToday();

            // icon
            ForecastDetail forecastDetail = dailyForecast.getDay();

            imageView.setImageDrawable(
                    WeatherUtils.getIcon(getContext(), String.valueOf(forecastDetail.getIcon())));

            // temp
            currentTemp.setText(WeatherUtils.doubleToInt(today.getTemp()) + Glyphs.degree);
            highTemp.setText(WeatherUtils.doubleToInt(dailyForecast.getHigh()) + Glyphs.degree);
            lowTemp.setText(WeatherUtils.doubleToInt(dailyForecast.getLow()) + Glyphs.degree);

            // date
            currentDate.setText(WeatherUtils.getCurrentDate());

            // rain probability
            String probability = getString(R.string.no);

            // A probability that converts to 0 or less keeps the R.string.no text. Otherwise it
            // becomes the number followed by a percent sign, so 40 gives "40% " ahead of the
            // chance text.
            if(WeatherUtils.doubleToInt(forecastDetail.getRainProbability()) > 0) {
                probability = (WeatherUtils.doubleToInt(forecastDetail.getRainProbability()) + "%") + " ";
            }

            precipitation.setText(probability + " " +getResources().getString(R.string.weather_rain_chance));
        }
        // Runs on every call, including when the list is empty, so the loader is hidden once a
        // response has been applied.
        stopAnim();
    }

    /**
     * Called by WeatherFragment just before a weather request is sent.
     */
    void startAnim() {
        WeatherUtils.startLoadingAnim(avLoadingIndicatorView);
    }

    void stopAnim() {
        WeatherUtils.stopLoadingAnim(avLoadingIndicatorView);
    }
}
