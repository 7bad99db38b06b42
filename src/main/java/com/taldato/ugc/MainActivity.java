/*
 * Hosts the UgcWizard view and is the bridge that wizard pages call to drive it: each
 * OnFragmentInteractionListener method is forwarded to the wizard found in onCreate. Activity
 * results and the back key are also routed into the wizard, and each resume reports the screen
 * name to Firebase Analytics.
 */
package com.taldato.ugc;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taldato.ugc.interfaces.OnFragmentInteractionListener;
import com.taldato.ugc.ui.views.UgcWizard;

import java.util.Map;

public class MainActivity extends AppCompatActivity implements OnFragmentInteractionListener {


    /**
     * Screen name sent to Firebase Analytics on every resume.
     */
    private static final String NETVIDEO_UPLOAD_MAIN_ACTIVITY = "netvideo_upload_main_activity";

    // GLOBALS
    private UgcWizard ugcWizard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Fresco.initialize(this);

        // Must follow setContentView, and every listener method below dereferences ugcWizard, so
        // they may only run after onCreate.
        ugcWizard = findViewById(R.id.ugc_wizard);

    }

    @Override
    public void next() {
        ugcWizard.next();
    }

    @Override
    public void prev() {
        ugcWizard.prev();
    }

    @Override
    public void onSuccess() {
        ugcWizard.onSuccess();
    }

    @Override
    public void setPagerIndex(int i) {
        ugcWizard.setViewPagerIndex(i);
    }

    @Override
    public Map<String, String> getBundle() {
        return ugcWizard.getBundle();
    }

    /**
     * SelectionView starts the camera and gallery from this activity, so their result is handed
     * on to the wizard's pages here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment in the support manager receives each result, so each one must check
        // requestCode itself; child fragments nested inside them are not reached by this loop.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // On the first page the default back action runs; on any later page back steps one page
        // back instead.
        if (ugcWizard.getCurrentIndex() == 0) {
            super.onBackPressed();
        } else {
            ugcWizard.prev();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        firebaseAnalytics.setCurrentScreen(this, NETVIDEO_UPLOAD_MAIN_ACTIVITY, null /* class override */);

    }

}
