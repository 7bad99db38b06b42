/*
 * Tests the notifier's push topic sync: the sync the app's start runs, the once-a-day repeat of
 * that sync, and the retry counters. It observes results in two places. One is the preference
 * stores: the default store for the notifier's sync state, and the "pushwoosh" store for the
 * registration flag and the sent tags. The other is log messages under the "Pushwoosh" tag,
 * counted by their first word. Log counts add up across a test, so each assertion compares a
 * running total rather than the result of one call.
 */
package com.taldato.notifier.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.messaging.NetnuusNotifierHelper;
import com.taldato.notifier.Notifier;
import com.taldato.preferences.AppPreferences;
import com.taldato.util.FirebaseConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 15, topic sync: the daily sync the app's start runs and the retries, as Pushwoosh receives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class NotifierSyncUtilsTest {

    /**
     * Robolectric's application; both preference stores below come from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The notifier keeps "notifier.prefs.lastSync" and "notifier.prefs.successfulSync" in the
     * default store; the tests read and overwrite them here to steer the next sync.
     */
    private final SharedPreferences notifier = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * The push side's own store, read for the "registered" flag and the "tags" JSON string.
     */
    private final SharedPreferences pushwoosh = context.getSharedPreferences("pushwoosh", Context.MODE_PRIVATE);

    /** The calls Pushwoosh received that start with the word. */
    private static int calls(String word) {
        // Counts every logged message under the tag whose text begins with the word, so "sendTags"
        // matches each tags call seen so far in the test.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pushwoosh")) {
            if (item.msg.startsWith(word)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the daily sync as the app's start does and lets the replies land. */
    private void dailySync() {
        // Same entry point the app's start calls; the pause afterwards gives the replies time to
        // arrive before anything is counted.
        NotifierSyncUtils.dailyPushNotificationsSync(context);
        Host.pass(300);
    }

    @Test
    public void theStartRegistersAndSendsTheTopicsOnceADayOrAfterAFailure() throws Exception {
        // No sync is called here; this only waits for the one the app's start already ran, which
        // accounts for the first registration and first sendTags.
        Host.pass(300);
        // The app's start: registered, and one tag per remote-config topic plus the test topic.
        assertTrue(pushwoosh.getBoolean("registered", false));
        // Tags are stored as one JSON string; the "{}" default lets the parse succeed even when
        // none were stored.
        JSONObject tags = new JSONObject(pushwoosh.getString("tags", "{}"));
        assertEquals(true, tags.get("topic_news"));
        assertEquals(false, tags.get("topic_dev_test"));
        assertTrue(notifier.getBoolean("notifier.prefs.successfulSync", false));
        // Kept so the later resend can be shown to have moved the timestamp.
        long lastSync = notifier.getLong("notifier.prefs.lastSync", 0);
        assertTrue(lastSync > 0);

        // Runs right after the start's sync, so lastSync is fresh and successfulSync is true; the
        // count must stay at the start's single call.
        dailySync();
        assertEquals("within 23 hours nothing is sent", 1, calls("sendTags"));

        // Backdates lastSync by 23 hours plus one second: 23 × 3,600,000 = 82,800,000 ms, and
        // 1,000 ms more puts it just past the window. The L suffix keeps the product in long
        // arithmetic.
        notifier.edit().putLong("notifier.prefs.lastSync", System.currentTimeMillis() - 23 * 60 * 60 * 1000L - 1000).apply();
        dailySync();
        // Two means the start's registration plus the one from this due sync.
        assertEquals(2, calls("registerForPushNotifications"));
        assertEquals(2, calls("sendTags"));
        assertNotEquals(lastSync, notifier.getLong("notifier.prefs.lastSync", 0));

        // lastSync was just refreshed, so only the cleared success flag can make this sync send
        // again.
        notifier.edit().putBoolean("notifier.prefs.successfulSync", false).apply();
        dailySync();
        assertEquals("a failed sync is redone at the next start", 3, calls("sendTags"));

        // Turns push off in the app's settings; the flag is cleared again so this sync runs at
        // all, and it must now unregister.
        AppPreferences.getInstance().put("com.netnuus.androidSETTING_PUSH_ENABLED", false);
        notifier.edit().putBoolean("notifier.prefs.successfulSync", false).apply();
        dailySync();
        assertEquals(1, calls("unregisterForPushNotifications"));
        // The default here is true, so the assertion passes only if a false value was actually
        // stored.
        assertFalse(pushwoosh.getBoolean("registered", true));
    }

    @Test
    public void aRemoteTopicWithoutANameKeepsEveryTopic() {
        // Swaps the remote-config singleton for one whose topic list has a second entry with no
        // "name" key.
        FirebaseConfig._instance = new FirebaseConfig() {
            @Override
            public String getPushTopics() {
                return "[{\"identifier\":\"topic_news\",\"name\":\"Nuus\"},{\"identifier\":\"topic_nameless\"}]";
            }
        };
        // Re-initialising the notifier makes it read the swapped config; 3 is the two remote
        // topics plus the test topic, so the nameless entry is kept rather than dropped.
        Notifier.init(context, NetnuusNotifierHelper.getInstance());
        assertEquals("both topics and the test topic", 3, Notifier.getInstance().getTopics().size());
    }

    @Test
    public void eachRetryIsTriedThreeTimesAndExhaustingOneResetsBoth() {
        // Lets the start's sync finish, so its sendTags is not counted as a retry.
        Host.pass(300);
        List<Integer> sent = new ArrayList<>();
        // Records, for each of five calls, how many sendTags that call produced. The expected 1,
        // 1, 1, 0, 1 means three tries, then a call that only resets the counter, then tries again
        // from zero.
        for (int call = 1; call <= 5; call++) {
            int before = calls("sendTags");
            NotifierSyncUtils.retryPushSubscription();
            Host.pass(100);
            sent.add(calls("sendTags") - before);
        }
        assertEquals("the fourth call only resets", Arrays.asList(1, 1, 1, 0, 1), sent);

        // One push retry is used; three registration retries, then the fourth resets both counts.
        for (int call = 1; call <= 4; call++) {
            // Four registration retries: three register, and the fourth only resets.
            NotifierSyncUtils.retryDeviceRegOrUnregistration();
            Host.pass(100);
        }
        // One registration comes from the start and three from the retries; the fourth retry adds
        // none.
        assertEquals(1 + 3, calls("registerForPushNotifications"));
        // The registration reset also cleared the push retry count left at one after the fifth
        // call above, so three fresh push retries must all send.
        int before = calls("sendTags");
        for (int call = 1; call <= 3; call++) {
            NotifierSyncUtils.retryPushSubscription();
            Host.pass(100);
        }
        assertEquals("the push retries start again at zero", 3, calls("sendTags") - before);
    }
}
