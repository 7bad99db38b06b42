/*
 * Builds a settings screen of toggle rows whose checked state is read from and written back to
 * AppPreferences under fixed keys. onCreate binds the views and calls populateSettings, which
 * creates a notification master switch holding five topic sub-switches and an autoplay switch,
 * then adds them to the settings container. Each toggle goes through one of two listeners. The
 * notification listener also shows or hides the master switch's sub-list, while the autoplay one
 * only stores the value. onStart and onStop open and close a "Settings" tracking event.
 */
package com.taldato.justnews;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldato.analytics.Cxense;
import com.taldato.analytics.EffectiveMeasure;
import com.taldato.preferences.AppPreferences;
import com.taldato.ui.widgets.SwitchWithText;

/**
 * Moved to SettingsFragment.
 */
@Deprecated
public class SettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.settings_container)
    LinearLayout settingsContainer;

    @BindView(R.id.app_info_container)
    LinearLayout appInfoContainer;

    @BindView(R.id.app_version_name)
    TextView versionName;

    /**
     * Shared by the master switch and all five topic sub-switches, so it cannot assume which one
     * fired; it checks the key before changing sub-list visibility.
     */
    private SwitchWithText.checkChanged notificationListener = new SwitchWithText.checkChanged() {
        @Override
        public void onCheckChanged(SwitchWithText switchWithText) {
            // Only the master key, when checked, shows its sub-list. Any other switch, or the
            // master when unchecked, gets its sub-list hidden. The new state is then stored under
            // the switch's own key, which the getters read back with a default of true.
            if(TextUtils.equals(switchWithText.getKey(), "com.netnuus.androidSETTING_PUSH_ENABLED") && switchWithText.getChecked()){
                switchWithText.setSubSettingsVisiblity(true);
            }else{
                switchWithText.setSubSettingsVisiblity(false);
            }

            Log.d("Setting Toggled ", switchWithText.getValue() + " - " + String.valueOf(switchWithText.getChecked()));
            AppPreferences.getInstance().put(switchWithText.getKey(), switchWithText.getChecked());
        }
    };

    /**
     * Stores the autoplay state with no visibility handling, since that switch has no
     * sub-settings.
     */
    private SwitchWithText.checkChanged autoplayListener = new SwitchWithText.checkChanged() {
        @Override
        public void onCheckChanged(SwitchWithText switchWithText) {
            Log.d("Setting Toggled ", switchWithText.getValue() + " - " + String.valueOf(switchWithText.getChecked()));
            AppPreferences.getInstance().put(switchWithText.getKey(), switchWithText.getChecked());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Binding must follow setContentView, because it looks the annotated fields up in the
        // layout just set. populateSettings below relies on settingsContainer and versionName
        // being filled in.
        ButterKnife.bind(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title is hidden and the up arrow shown; pressing that arrow arrives as
            // android.R.id.home in onOptionsItemSelected.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        populateSettings();
    }

    private void populateSettings(){

        SwitchWithText notificationSwitch = getNotificationSwitch("com.netnuus.androidSETTING_PUSH_ENABLED", getString(R.string.settings_notifications));
        notificationSwitch.setBorderBottom(true);
        // The sub-list starts open or closed to match the stored push setting, which defaults to
        // true when never set, so a first launch shows the topics expanded.
        boolean subMenuVisibility = AppPreferences.getInstance().getBoolean("com.netnuus.androidSETTING_PUSH_ENABLED", true);
        notificationSwitch.setSubSettingsVisiblity(subMenuVisibility);

        //Add Sub Settings
        notificationSwitch
                .addSubSettings(getNotificationSwitch("com.netnuus.androidSETTING_BREAKING_NEWS_ENABLED", getString(R.string.settings_notifications_breakingnews)))
                .addSubSettings(getNotificationSwitch("com.netnuus.androidSETTING_NEWS_ENABLED", getString(R.string.settings_notifications_news)))
                .addSubSettings(getNotificationSwitch("com.netnuus.androidSETTING_OVERVIEW_ENABLED", getString(R.string.settings_notifications_overview)))
                .addSubSettings(getNotificationSwitch("com.netnuus.androidSETTING_HUMOR_ENABLED", getString(R.string.settings_notifications_humor)))
                .addSubSettings(getNotificationSwitch("com.netnuus.androidSETTING_OTHER_ENABLED", getString(R.string.settings_notifications_other)));

        // The chain above attaches all sub-switches before the master row is added here.
        settingsContainer.addView(notificationSwitch);

        SwitchWithText autoPlay = getAutoPlaySwitch();
        settingsContainer.addView(autoPlay);

        versionName.setText("3.4.1");
    }

    private void populateAppInfo(){
    }

    private SwitchWithText getAutoPlaySwitch(){

        String title = getString(R.string.settings_video_wifi_playback);
        String desc  = getString(R.string.settings_video_wifi_playback_wifi);

        String completeString = title + "\n" + desc;

        SpannableStringBuilder str = new SpannableStringBuilder(completeString);
        // The description, from just past the title's line break to the end, is drawn at 0.8
        // size. For title "Autoplay" (8) and desc "Wi-Fi only" (10), the string has 19 chars and
        // the span is 9..19. An empty desc gives an empty span.
        str.setSpan(new RelativeSizeSpan(0.8f), title.length()+1, completeString.length(), 0);

        SwitchWithText switchWithText = new SwitchWithText(this, "com.netnuus.androidSETTING_AUTOPLAY_ENABLED");
        switchWithText.setSpannableStringBuilder(str);
        // An autoplay setting that was never stored defaults to on.
        switchWithText.setChecked(AppPreferences.getInstance().getBoolean("com.netnuus.androidSETTING_AUTOPLAY_ENABLED", true));
        switchWithText.setCheckListener(autoplayListener);
        switchWithText.refresh();

        return switchWithText;
    }

    /**
     * Every notification row shares notificationListener, so master and topic toggles all persist
     * through the same path.
     */
    private SwitchWithText getNotificationSwitch(String key, String value){

        return getSwitch(key, value, notificationListener);
    }

    /**
     * Builds a row keyed by key and labelled by value, initially checked from the stored
     * preference or true if absent. refresh is called last, after all fields are set.
     */
    private SwitchWithText getSwitch(String key, String value, SwitchWithText.checkChanged listener){

        SwitchWithText switchWithText = new SwitchWithText(this, key);
        switchWithText.setValue(value);
        switchWithText.setChecked(AppPreferences.getInstance().getBoolean(key, true));
        switchWithText.setCheckListener(listener);
        switchWithText.refresh();
        return switchWithText;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Treats the toolbar's up arrow like the back key and consumes the event.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(getClass().getName(), "On Start");
        // Paired with endEvent in onStop under the same "Settings" name, so each visible period
        // forms one tracked span; EffectiveMeasure gets only a start call.
        Cxense.getInstance().trackEvent("Settings");
        EffectiveMeasure.getInstance().trackEvent(this, "Settings");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(getClass().getName(), "On Stop");
        Cxense.getInstance().endEvent("Settings");
    }
}
