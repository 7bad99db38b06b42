/*
 * Builds the settings screen as a fragment: an autoplay toggle, a push notification section, a
 * version label and a list of app info links, all added in code to containers in the inflated
 * layout. Autoplay and the master push switch persist through AppPreferences keys, while each
 * topic sub-switch shows and updates a PushTopic held by the Notifier. Toggling a notification row
 * logs an analytics event, stores the value, updates the Notifier and then syncs topics through
 * MrsHelper, in that order. The notification section is built only when Google Play services are
 * reported available.
 */
package com.taldato.justnews;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldato.analytics.FBAnalytics;
import com.taldato.messaging.MrsHelper;
import com.taldato.notifier.Notifier;
import com.taldato.notifier.PushTopic;
import com.taldato.preferences.AppPreferences;
import com.taldato.ui.widgets.SwitchWithText;
import com.taldato.util.AnimationUtils;
import com.taldato.util.CheckGMS;

import java.util.Iterator;
import java.util.Set;

public class SettingsFragment extends Fragment {

    /**
     * Reported as the current screen on every onResume.
     */
    private static final String SCREEN_NAME = "settings_screen";
    private FBAnalytics mAnalytics = FBAnalytics.getInstance();

    @BindView(R.id.settings_container)
    LinearLayout settingsContainer;

    @BindView(R.id.app_info_container)
    LinearLayout appInfoContainer;

    @BindView(R.id.app_version_name)
    TextView versionName;

    @BindView(R.id.app_info_links_container)
    LinearLayout appLinksContainer;

    /**
     * Handles both the master push switch and the topic sub-switches built in
     * buildNotificationToggles; the key check decides whether the row's sub-list is shown.
     */
    private SwitchWithText.checkChanged notificationListener = new SwitchWithText.checkChanged() {
        @Override
        public void onCheckChanged(SwitchWithText switchWithText) {
            if(TextUtils.equals(switchWithText.getKey(), "com.netnuus.androidSETTING_PUSH_ENABLED") && switchWithText.getChecked()){
                switchWithText.setSubSettingsVisiblity(true);
            }else{
                switchWithText.setSubSettingsVisiblity(false);
            }

            Log.d("Setting Toggled ", switchWithText.getValue() + " - " + String.valueOf(switchWithText.getChecked()));
            // Logging runs before the preference write and Notifier update; logFirebasePushEvent
            // tells master and topic rows apart by their label.
            logFirebasePushEvent(switchWithText.getValue(), switchWithText.getChecked());
            // The new state is stored before the Notifier calls below, so AppPreferences already
            // holds it when they run. For topic rows the key is the topic identifier.
            AppPreferences.getInstance().put(switchWithText.getKey(), switchWithText.getChecked());

            handleNotificationToggleChange(switchWithText);
            // Runs after every notification toggle, master or topic.
            MrsHelper.syncTopics(getActivity());
        }
    };

    private SwitchWithText.checkChanged autoplayListener = new SwitchWithText.checkChanged() {
        @Override
        public void onCheckChanged(SwitchWithText switchWithText) {
            Log.d("Setting Toggled ", switchWithText.getValue() + " - " + String.valueOf(switchWithText.getChecked()));
            AppPreferences.getInstance().put(switchWithText.getKey(), switchWithText.getChecked());
        }
    };

    /**
     * The arguments are attached before the fragment is returned, so they are in place before it
     * is added.
     */
    public static SettingsFragment newInstance(Bundle args) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding fills the annotated fields from the newly inflated view, which populateSettings
        // needs.
        ButterKnife.bind(this, view);

        // Runs on each onCreateView. Because the containers come from a fresh inflate each time,
        // rows are added once per view rather than piling up.
        populateSettings();

        return view;
    }

    private void populateSettings(){

        //Headline
        settingsContainer.addView(headerText(getString(R.string.sub_menu_option_settings)));
        SwitchWithText autoPlay = getAutoPlaySwitch();
        settingsContainer.addView(autoPlay);

        // Without Play services the whole notification header and toggle block are left out, so no
        // push setting is shown.
        if(CheckGMS.isGMSAvailable()) {
            settingsContainer.addView(headerText(getString(R.string.settings_notifications)));
            settingsContainer.addView(buildNotificationToggles());
        }

        versionName.setText("3.4.1");

        // Each link is a plain text row. Info opens InfoActivity with no extras, FAQ opens the
        // same activity with "info" set to "FAQ", Share sends the share URL string as plain text,
        // and Feedback opens FeedbackActivity.
        appLinksContainer.addView(headerText(getString(R.string.settings_page_app_info_text)));
        appLinksContainer.addView(createBasicLink(getString(R.string.sub_menu_option_info), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.startActivityWithTransition(getActivity(), InfoActivity.class, null);
            }

        }));

        appLinksContainer.addView(createBasicLink(getString(R.string.sub_menu_option_faq), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("info","FAQ");
                AnimationUtils.startActivityWithTransition(getActivity(), InfoActivity.class, bundle);
            }

        }));

        appLinksContainer.addView(createBasicLink(getString(R.string.sub_menu_option_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();

                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.articleShareUrl));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }

        }));

        appLinksContainer.addView(createBasicLink(getString(R.string.sub_menu_option_feedback), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.startActivityWithTransition(getActivity(), FeedbackActivity.class, null);
            }

        }));

    }

    private View buildNotificationToggles(){
        // The topic set may be null, in which case the master switch is returned with no
        // sub-switches.
        Set<PushTopic> topicSet = Notifier.getInstance().getTopics();

        SwitchWithText notificationSwitch = getNotificationSwitch("com.netnuus.androidSETTING_PUSH_ENABLED", getString(R.string.settings_notifications));
        notificationSwitch.setBorderBottom(true);
        // The sub-list starts shown or hidden to match the stored push flag, which defaults to
        // true.
        boolean subMenuVisibility = AppPreferences.getInstance().getBoolean("com.netnuus.androidSETTING_PUSH_ENABLED", true);
        notificationSwitch.setSubSettingsVisiblity(subMenuVisibility);

        //Add Sub Settings, skipping the developer test topic
        if(topicSet != null) {
            Iterator<PushTopic> itr = topicSet.iterator();
            String devTestTopic  = "topic_dev_test";

            while (itr.hasNext()){
                PushTopic topic = itr.next();
                // Both sides are lowercased, so an identifier such as "TOPIC_DEV_TEST" is skipped
                // too. Every other topic gets a row, in the set's iteration order.
                if(!topic.getIdentifier().toLowerCase().equals(devTestTopic.toLowerCase())){
                    notificationSwitch.addSubSettings(getNotificationSwitch(topic));
                }
            }
        }

        return notificationSwitch;
    }

    /**
     * Returns a bold 20sp black label that fills the parent's width; padding and margins are raw
     * pixel values, not dp.
     */
    private TextView headerText(String text){

        TextView viewTextHeader = new TextView(getContext());

        viewTextHeader.setPadding(15,30,15,30);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        layoutParams.setMarginStart(10);
        layoutParams.setMargins(15, 0, 0, 0);

        viewTextHeader.setTextSize(20);
        viewTextHeader.setTextColor(Color.parseColor("#000000"));
        viewTextHeader.setTypeface(null, Typeface.BOLD);

        viewTextHeader.setLayoutParams(layoutParams);
        viewTextHeader.setText(text);


        return viewTextHeader;
    }

    /**
     * Same layout as headerText but 18sp, not bold and clickable. It is given the theme's
     * selectableItemBackground so it shows press feedback.
     */
    private TextView createBasicLink(String linkText, View.OnClickListener listener){
        TextView viewTextHeader = new TextView(getContext());

        viewTextHeader.setPadding(15,30,15,30);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        layoutParams.setMarginStart(10);
        TypedValue outValue = new TypedValue();
        // With resolveRefs true, resolveAttribute puts the drawable's resource id in
        // outValue.resourceId, which is then set as the background.
        getActivity().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        viewTextHeader.setBackgroundResource(outValue.resourceId);

        layoutParams.setMargins(15, 0, 0, 0);

        viewTextHeader.setTextSize(18);
        viewTextHeader.setTextColor(Color.parseColor("#000000"));

        viewTextHeader.setLayoutParams(layoutParams);
        viewTextHeader.setText(linkText);
        viewTextHeader.setOnClickListener(listener);


        return viewTextHeader;
    }

    private SwitchWithText getAutoPlaySwitch(){

        String title = getString(R.string.settings_video_wifi_playback);
        String desc  = getString(R.string.settings_video_wifi_playback_wifi);

        String completeString = title + "\n" + desc;

        SpannableStringBuilder str = new SpannableStringBuilder(completeString);
        // Same span rule as SettingsActivity: the start is title length + 1, just past the line
        // break, and an empty desc gives an empty span.
        str.setSpan(new RelativeSizeSpan(0.8f), title.length()+1, completeString.length(), 0);

        SwitchWithText switchWithText = new SwitchWithText(getContext(), "com.netnuus.androidSETTING_AUTOPLAY_ENABLED");
        switchWithText.setSpannableStringBuilder(str);
        switchWithText.setChecked(AppPreferences.getInstance().getBoolean("com.netnuus.androidSETTING_AUTOPLAY_ENABLED", true));
        switchWithText.setCheckListener(autoplayListener);
        // Unlike the activity's version, this row draws a bottom border, separating it from the
        // notification header added after it.
        switchWithText.setBorderBottom(true);
        switchWithText.refresh();

        return switchWithText;
    }

    /**
     * A row tagged with a PushTopic is a topic switch, so only that topic's user preference
     * changes. The master push row, which has no topic tag, triggers a full Notifier sync instead.
     * Any other row does nothing here.
     */
    private void handleNotificationToggleChange(SwitchWithText switchWithText){
        if(switchWithText.getTag() != null && switchWithText.getTag() instanceof PushTopic){
            Notifier.getInstance().setUserTopicPreference((PushTopic) switchWithText.getTag(), switchWithText.getChecked());
        }else if(TextUtils.equals(switchWithText.getKey(), "com.netnuus.androidSETTING_PUSH_ENABLED")){
            Notifier.getInstance().sync();
        }
    }

    private SwitchWithText getNotificationSwitch(String key, String value){
        return getSwitch(key, value, notificationListener);
    }

    private SwitchWithText getNotificationSwitch(PushTopic topic){
        return getSwitch(topic, notificationListener);
    }

    private SwitchWithText getSwitch(String key, String value, SwitchWithText.checkChanged listener){

        SwitchWithText switchWithText = new SwitchWithText(getContext(), key);
        switchWithText.setValue(value);
        switchWithText.setChecked(AppPreferences.getInstance().getBoolean(key, true));
        switchWithText.setCheckListener(listener);
        switchWithText.refresh();
        return switchWithText;
    }

    /**
     * Topic rows take their initial state from the topic's subscription flag, not from
     * AppPreferences. A null flag counts as unsubscribed, unlike key rows, which default to on.
     * The topic is kept as the view's tag so handleNotificationToggleChange can find it.
     */
    private SwitchWithText getSwitch(PushTopic topic, SwitchWithText.checkChanged listener){

        SwitchWithText switchWithText = new SwitchWithText(getContext(), topic.getIdentifier());
        switchWithText.setValue(topic.getName());
        switchWithText.setTag(topic);
        switchWithText.setChecked(topic.isSubscribed() != null ? topic.isSubscribed() : false);
        switchWithText.setCheckListener(listener);
        switchWithText.refresh();
        return switchWithText;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAnalytics is fetched once, when the fragment is constructed, from
        // FBAnalytics.getInstance.
        mAnalytics.setCurrentScreen(getActivity(), SCREEN_NAME);
    }

    private void logFirebasePushEvent(String value, boolean checkStatus){
        // The master switch is labelled with the settings_notifications string, so a matching
        // label means a master toggle, logged as push opt in or out. Any other label is taken as a
        // topic name and logged as topic subscribed or unsubscribed. For example, turning off a
        // topic named "Sport" logs push_topic_unsubscribed with push_topic "Sport".
        if(TextUtils.equals(value, getContext().getString(R.string.settings_notifications))){
            if(checkStatus){
                mAnalytics.logEvent("push_notifications", new FBAnalytics.AnalyticsBuilder()
                        .addTrackingParam("value", "push_opt_in")
                        .bundle());
            }else{
                mAnalytics.logEvent("push_notifications", new FBAnalytics.AnalyticsBuilder()
                        .addTrackingParam("value", "push_opt_out")
                        .bundle());
            }
        }else{
            if(checkStatus){
                mAnalytics.logEvent("push_topic_subscribed", new FBAnalytics.AnalyticsBuilder()
                        .addTrackingParam("push_topic", value)
                        .bundle());

            }else{
                mAnalytics.logEvent("push_topic_unsubscribed", new FBAnalytics.AnalyticsBuilder()
                        .addTrackingParam("push_topic", value)
                        .bundle());

            }
        }

    }
}
