package com.taldato.weather;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taldato.weather.models.Location;
import com.taldato.weather.ui.WeatherWidget;

/**
 * Hosts the activity_widget layout and listens to its widget, which itself opens WeatherActivity
 * and loads a picked city.
 */
public class WidgetActivity extends AppCompatActivity implements WeatherWidget.OnWidgetClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget);
        ((WeatherWidget) findViewById(R.id.weather_widget)).onWidgetClickListener(this);
    }

    @Override
    public void onWidgetClicked() {
    }

    @Override
    public void onLocationSelected(Location location) {
    }

}
