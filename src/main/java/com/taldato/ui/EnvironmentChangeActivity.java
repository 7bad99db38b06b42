/*
 * A developer settings screen. It shows fixed version labels, the service URL, the push platform
 * id and Pushwoosh identifiers. From it the user can toggle a test push topic and a test ad zone,
 * choose a service URL override, reset stored profile answers, or force a crash. Every choice is
 * written through AppPreferences; the URL override is only stored here, and the toast tells the
 * user to restart. ButterKnife.bind runs right after setContentView, so the bound fields exist
 * before any listener is attached.
 */
package com.taldato.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netnuus.android.R;
import com.pushwoosh.Pushwoosh;
import com.taldato.notifier.Notifier;
import com.taldato.notifier.PushTopic;
import com.taldato.preferences.AppPreferences;
import com.taldato.ui.widgets.SwitchWithText;
import com.taldato.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own checkChanged listener for the test-topic toggle.
 */
public class EnvironmentChangeActivity extends AppCompatActivity implements SwitchWithText.checkChanged {

    @BindView(R.id.txtAppVersion)
    TextView txtAppVersion;
    @BindView(R.id.txtAppCode)
    TextView txtAppCode;
    @BindView(R.id.txtSvcUrl)
    TextView txtSvcUrl;
    @BindView(R.id.txtPlatformID)
    TextView txtPlatformID;
    @BindView(R.id.txtPushToken)
    TextView txtPushToken;
    @BindView(R.id.txtappid)
    TextView txtappid;
    @BindView(R.id.txthwid)
    TextView txthwid;
    @BindView(R.id.txtSenderId)
    TextView txtSenderId;
    @BindView(R.id.test_topic_toggle)
    SwitchWithText testTopicToggle;
    @BindView(R.id.test_zone_toggle)
    SwitchWithText testZoneToggle;
    @BindView(R.id.user_profile_reset)
    Button userProfileReset;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btnCrash)
    Button btnCrash;
    @BindView(R.id.btnReset)
    Button btnReset;


    @BindView(R.id.spinner)
    Spinner spinner;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Built once in the static block below. Its identifier is also the preference key for the
     * toggle, so the saved state and the topic subscription share one key.
     */
    public static final PushTopic TEST_TOPIC = new PushTopic();

    static {
        TEST_TOPIC.setIdentifier("topic_dev_test");
        TEST_TOPIC.setAutoOptIn(false);
        TEST_TOPIC.setName("Test topic");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.environment_activity);
        // Binding must follow setContentView; before it, the required lookups would find no views
        // and throw.
        ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setTitle("Configure app settings");
        }

        // Shown as literal values rather than read at run time.
        txtAppVersion.setText("3.4.1");
        txtAppCode.setText(String.valueOf(2021041312));
        txtSvcUrl.setText(AppConfig.getInstance().getSvcUrl());
        txtPlatformID.setText(AppConfig.getInstance().getPushPlatformID());
        txtappid.setText(Pushwoosh.getInstance().getAppId());
        txthwid.setText(Pushwoosh.getInstance().getHwid());
        txtSenderId.setText(Pushwoosh.getInstance().getSenderId());
        txtPushToken.setText(Pushwoosh.getInstance().getPushToken());

        testTopicToggle.setKey(TEST_TOPIC.getIdentifier());
        testTopicToggle.setValue("Test Topic");
        // The saved state defaults to false when never stored. The listener is attached last, so
        // this initial setChecked runs while no listener is present.
        testTopicToggle.setChecked(AppPreferences.getInstance().getBoolean(TEST_TOPIC.getIdentifier(), false));
        testTopicToggle.refresh();
        testTopicToggle.setCheckListener(this);

        testZoneToggle.setKey("test_zone_active");
        testZoneToggle.setValue("Test Ad Zone");
        testZoneToggle.setChecked(AppPreferences.getInstance().getBoolean("test_zone_active", false));
        testZoneToggle.refresh();
        // This toggle only saves its state; unlike the test topic, it changes no push
        // subscription.
        testZoneToggle.setCheckListener(toggle -> AppPreferences.getInstance().put("test_zone_active", toggle.getChecked()));


        Pushwoosh.getInstance().getAppId();
        Pushwoosh.getInstance().getLaunchNotification();
        Pushwoosh.getInstance().getPushHistory();
        Pushwoosh.getInstance().getSenderId();


        // Clears the stored profile answers without asking for confirmation.
        userProfileReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetUserProfile();
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm removes the saved override key completely rather than writing an empty
                // value, then closes the screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(EnvironmentChangeActivity.this);
                builder.setMessage("Confirm reset?")
                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                AppPreferences.getInstance().remove("com.netnuus.androidMRS_SVC_OVERRIDE");

                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 is the placeholder, so only a real URL passes. Example: picking index
                // 2 saves the wsmobileLiveUrl string.
                if (spinner != null && spinner.getSelectedItemPosition() > 0) {
                    Toast.makeText(getApplicationContext(), "Updated Environment to:" + spinner.getSelectedItem().toString() + "\n\nPlease force close and restart the app for this change to take effect!", Toast.LENGTH_LONG).show();

                    // The URL text is stored, not its position, so changing the list order leaves
                    // saved overrides valid.
                    AppPreferences.getInstance().put("com.netnuus.androidMRS_SVC_OVERRIDE", spinner.getSelectedItem().toString());

                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please select an environment first", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Throws an uncaught exception on the UI thread, which ends the app process.
        btnCrash.setOnClickListener(v -> {
            throw new RuntimeException("Test Crash");
        });


        // The order matters: the Save handler treats index 0 as "nothing chosen".
        List<String> list = new ArrayList<String>();
        list.add("-- Select Override --");
        list.add(getResources().getString(R.string.wsmobileBetaUrl));
        list.add(getResources().getString(R.string.wsmobileLiveUrl));
        list.add(getResources().getString(R.string.wsmobileStagingUrl));
        list.add(getResources().getString(R.string.wsmobileQAUrl));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, list);
        spinner.setAdapter(adapter);
        // Both callbacks are empty; the selection is read only when Save is pressed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Overwrites the profile values instead of removing them: empty strings, activeDialog set to
     * "email", and timesOpened set back to 0.
     */
    private void resetUserProfile() {
        AppPreferences.getInstance().put("email", "");
        AppPreferences.getInstance().put("birthday", "");
        AppPreferences.getInstance().put("gender", "");
        AppPreferences.getInstance().put("activeDialog", "email");
        AppPreferences.getInstance().put("timesOpened", 0);
    }

    @Override
    public void onCheckChanged(SwitchWithText toggle) {
        AppPreferences.getInstance().put(TEST_TOPIC.getIdentifier(), toggle.getChecked());
        Notifier.getInstance().setUserTopicPreference(TEST_TOPIC, toggle.getChecked());
    }
}
