/*
 * Checks the More tab of MainActivity: the autoplay and push switches, the topic switches under
 * push, the links and the version label. openMoreTab installs play services through Host before it
 * builds the activity, then selectTab clicks the tab whose text matches a string resource. Without
 * play services the push rows are absent, which one test checks. Views are found by recursive
 * walks of the decor view: find returns the first SwitchWithText matching a predicate, collect
 * gathers the shown switches that have a key, and links gathers clickable TextViews with a given
 * text. Results are read from AppPreferences, the pushwoosh shared preferences, the Notifier
 * topics, and the sync requests and device record kept by StandInApp.server().
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.notifier.Notifier;
import com.taldato.notifier.PushTopic;
import com.taldato.preferences.AppPreferences;
import com.taldato.ui.widgets.SwitchWithText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Job 12: the More tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class SettingsFragmentTest {

    private static final String AUTOPLAY = "com.netnuus.androidSETTING_AUTOPLAY_ENABLED";
    private static final String PUSH = "com.netnuus.androidSETTING_PUSH_ENABLED";

    /**
     * Set by openMoreTab or directly by a test; every helper that reads the view tree uses it, so
     * the activity must be built first.
     */
    private Activity main;

    @Test
    public void theAutoplaySwitchIsStoredAndShowsSoWhenTheTabOpensAgain() {
        openMoreTab();

        tap(row(s -> AUTOPLAY.equals(s.getKey())));
        assertFalse(AppPreferences.getInstance().getBoolean(AUTOPLAY, true));

        // Leaving the tab and coming back checks that the shown state is the stored one after the
        // tab is selected again.
        selectTab(R.string.news);
        selectTab(R.string.more);
        assertFalse(row(s -> AUTOPLAY.equals(s.getKey())).getChecked());
    }

    @Test
    public void thePushSwitchUnregistersAndRegistersAndEachChangeIsSyncedToTheServer() {
        openMoreTab();
        SwitchWithText push = row(s -> PUSH.equals(s.getKey()));

        tap(push);
        assertFalse(AppPreferences.getInstance().getBoolean(PUSH, true));
        // The pushwoosh preferences hold the registration flag; with a default of true, only a
        // stored false passes.
        assertFalse(pushwoosh().getBoolean("registered", true));
        assertEquals(View.GONE, subSettings(push).getVisibility());
        // The device record exists on the server only after a sync, so it is polled before its
        // fields are read.
        assertTrue(Host.waitFor(() -> device() != null, 10000));
        assertEquals("com.netnuus.android", device().get("platformId").getAsString());
        assertEquals("3.4.1", device().get("appVersion").getAsString());
        assertFalse(device().get("token").getAsString().isEmpty());
        // The count is taken after the first sync, so turning push back on must add at least one
        // more.
        int syncs = syncs();

        tap(push);
        assertTrue(pushwoosh().getBoolean("registered", false));
        assertEquals(View.VISIBLE, subSettings(push).getVisibility());
        assertTrue(Host.waitFor(() -> syncs() > syncs, 10000));
    }

    @Test
    public void aTopicSwitchSetsItsPushwooshTagAndIsSyncedToTheServer() throws Exception {
        openMoreTab();
        List<String> topics = new ArrayList<>();
        // collect leaves out autoplay, so the list starts with the push switch; subList(1, size)
        // drops it and keeps the topic switches in screen order.
        collect(main.getWindow().getDecorView(), topics);
        // One switch per topic, except the test topic, which only the environment screen shows.
        assertEquals(List.of("Nuusflitse", "Nuus", "Oorsig", "Humor", "Ander"), topics.subList(1, topics.size()));

        tap(row(s -> "Humor".equals(s.getValue())));

        // Tags are kept as a JSON object string; after the tap topic_humor must be false while
        // topic_news stays true.
        assertFalse(new JSONObject(pushwoosh().getString("tags", "{}")).getBoolean("topic_humor"));
        assertTrue(new JSONObject(pushwoosh().getString("tags", "{}")).getBoolean("topic_news"));
        // Every topic but humor and the test topic must still be subscribed; the identifier is
        // passed as the assertion message, so a failure names the topic.
        for (PushTopic topic : Notifier.getInstance().getTopics()) {
            assertEquals(topic.getIdentifier(), !"topic_humor".equals(topic.getIdentifier())
                    && !"topic_dev_test".equals(topic.getIdentifier()), topic.isSubscribed());
        }
        // The count must come to exactly 1, so this one tap leads to a single sync.
        assertTrue(Host.waitFor(() -> syncs() == 1, 10000));
    }

    @Test
    public void withoutPlayServicesThereAreNoPushSwitches() {
        // Built without Host.installPlayServices, unlike openMoreTab, so the push rows should not
        // be created.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectTab(R.string.more);

        assertNotNull(row(s -> AUTOPLAY.equals(s.getKey())));
        assertNull(row(s -> PUSH.equals(s.getKey())));
        assertFalse(Host.shows(main, main.getString(R.string.settings_notifications)));
    }

    @Test
    public void theLinksOpenInfoFaqShareAndFeedbackAndTheVersionShows() {
        openMoreTab();
        assertEquals("3.4.1", ((TextView) main.findViewById(R.id.app_version_name)).getText().toString());

        tap(link(R.string.sub_menu_option_info));
        Intent info = Host.nextStartedActivity(5000);
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // Info opens InfoActivity with no info extra, while FAQ opens the same activity with
        // "FAQ".
        assertNull(info.getStringExtra("info"));

        tap(link(R.string.sub_menu_option_faq));
        Intent faq = Host.nextStartedActivity(5000);
        assertEquals(InfoActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("FAQ", faq.getStringExtra("info"));

        tap(link(R.string.sub_menu_option_share));
        Intent share = Host.nextStartedActivity(5000);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(main.getString(R.string.articleShareUrl), share.getStringExtra(Intent.EXTRA_TEXT));

        tap(link(R.string.sub_menu_option_feedback));
        assertEquals(FeedbackActivity.class.getName(), Host.nextStartedActivity(5000).getComponent().getClassName());
    }

    private void openMoreTab() {
        Host.installPlayServices();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectTab(R.string.more);
    }

    private void selectTab(int title) {
        TabLayout tabs = main.findViewById(R.id.bottomTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals compares the resource string with the tab's CharSequence text; every
            // tab that matches is clicked, and a title that matches none leaves the selection as
            // it was.
            if (main.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        // Host.pass gives posted work time to run before the caller looks at the views.
        Host.pass(100);
    }

    private static void tap(View view) {
        // A settings row is tapped on its row, which toggles its switch.
        (view instanceof SwitchWithText ? ((SwitchWithText) view).getChildAt(0) : view).performClick();
        Host.pass(100);
    }

    private SwitchWithText row(Predicate<SwitchWithText> which) {
        // isShown skips rows in hidden tabs or collapsed sub-settings, so only the visible screen
        // is searched; null means no shown row matched.
        return find(main.getWindow().getDecorView(), s -> s.isShown() && which.test(s));
    }

    /**
     * Depth-first, parent before children, returning the first match in child order or null when
     * none matches; package-private so SettingsActivityTest can reuse it.
     */
    static SwitchWithText find(View view, Predicate<SwitchWithText> which) {
        if (view instanceof SwitchWithText && which.test((SwitchWithText) view)) {
            return (SwitchWithText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwitchWithText found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The push switch and its topic switches, by their texts, in order. */
    private static void collect(View view, List<String> values) {
        // Only shown switches with a non-null key count, and autoplay is left out.
        if (view instanceof SwitchWithText && view.isShown() && ((SwitchWithText) view).getKey() != null
                && !AUTOPLAY.equals(((SwitchWithText) view).getKey())) {
            values.add(((SwitchWithText) view).getValue());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), values);
            }
        }
    }

    private static View subSettings(SwitchWithText row) {
        return row.findViewById(com.netnuus.android.R.id.subSettings);
    }

    private TextView link(int text) {
        String wanted = main.getString(text);
        List<TextView> found = new ArrayList<>();
        links(main.getWindow().getDecorView(), wanted, found);
        // Several clickable views may carry the same text; the first in depth-first order is used,
        // and an empty list throws IndexOutOfBoundsException.
        return found.get(0);
    }

    private static void links(View view, String text, List<TextView> found) {
        // hasOnClickListeners keeps plain labels with the same text out of the result.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                links(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    private static SharedPreferences pushwoosh() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pushwoosh", Context.MODE_PRIVATE);
    }

    private static JsonObject device() {
        // Looked up by platform id and this device's ANDROID_ID; it stays null until a sync has
        // stored it.
        return StandInApp.server().pushDevice("com.netnuus.android",
                Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static int syncs() {
        // Counts logged sync posts by prefix, so the number grows by one with each sync sent.
        return (int) StandInApp.server().requests.stream().filter(r -> r.startsWith("POST /v1/push/Sync")).count();
    }
}
