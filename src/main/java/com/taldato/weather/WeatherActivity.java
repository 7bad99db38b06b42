package com.taldato.weather;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.taldato.weather.ui.WeatherFragment;

/**
 * Full weather screen opened from the weather widget. It hosts WeatherFragment and shows the
 * loaded city as its title.
 */
public class WeatherActivity extends AppCompatActivity implements WeatherFragment.OnLoadWeatherListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // WeatherFragment handles the home button by going back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a restore the fragment manager has already put the fragment back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, WeatherFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    public void onLoadWeather(String city) {
        setTitle(city);
    }
}
