package com.taldato.weather;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts only the activity_widget layout and has no logic of its own.
 */
public class WidgetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget);
    }

}
