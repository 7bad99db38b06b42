/*
 * Delivers FCM intents to FirebaseMessagingRouterService and follows a Pushwoosh message from the
 * posted notification through SplashActivity to MainActivity. deliver sets the messaging action on
 * the given intent and starts the service, and notifications lists what the NotificationManager
 * shadow holds. The first test sets both onboarding flags so the splash leads to MainActivity. It
 * then starts each intent through Host and checks that the pushed article shows near the top of
 * the list. The second test expects a message from another sender to post nothing.
 */
package com.taldato.notifier.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.justnews.MainActivity;
import com.taldato.justnews.R;
import com.taldato.justnews.SplashActivity;
import com.taldato.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 15: a Firebase message routed to Pushwoosh's notification, which opens the app on the pushed article. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class FirebaseMessagingRouterServiceTest {

    /** Delivers a message to the service as FCM does. */
    private static void deliver(Intent message) {
        // The action is set on the caller's intent itself, so the service receives it as a
        // messaging event.
        Robolectric.buildService(FirebaseMessagingRouterService.class,
                message.setAction("com.google.firebase.MESSAGING_EVENT")).create().startCommand(0, 1);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushwooshMessageIsShownAndOpensTheAppWithItsArticlePinned() throws Exception {
        AppPreferences.getInstance().put("com.netnuus.androidUSER_HAS_COMPLETED_ONBOARDING", true);
        AppPreferences.getInstance().put("com.netnuus.androidUSER_HAS_LOGGED_IN_OR_SKIPPED_LOGIN", true);
        // The app's start registered the device with Pushwoosh.
        Host.pass(500);

        // The header extra must become the notification title and title its text, while u carries
        // the custom data whose articleId reaches MainActivity.
        deliver(new Intent().putExtra("from", "YOUR_GCM_SENDER_ID").putExtra("pw_msg", "1")
                .putExtra("header", "Netnuus").putExtra("title", "Nuusflits: Aardbewing in die Wes-Kaap gevoel")
                .putExtra("u", "{\"articleId\":\"push-0101\"}"));

        // get(0) throws if nothing was posted, so a message that is not shown fails here.
        Notification notification = notifications().get(0);
        assertEquals("Netnuus", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Nuusflits: Aardbewing in die Wes-Kaap gevoel",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notification.contentIntent.send();
        Intent opened = Host.nextStartedActivity(1000);
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // The splash has to be started for real to make its component requests and pick the next
        // screen, hence the 15000 ms wait after it.
        Host.start(opened);
        Intent main = Host.nextStartedActivity(15000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("push-0101", main.getStringExtra("articleId"));

        // The main screen is started from the splash's intent, so it gets the articleId extra
        // checked above.
        MainActivity news = Host.<MainActivity>start(main).get();
        assertTrue(Host.waitFor(() -> Host.shows(news, "Aardbewing"), 10000));
        RecyclerView list = news.findViewById(R.id.recycler_view);
        // Below the app-version row, above the feed: the article fetched on its own, as it is not in the feed.
        assertTrue(Host.texts(list.getChildAt(1)).contains("Nuusflits: Aardbewing in die Wes-Kaap gevoel"));
        assertTrue(StandInApp.server().requests.contains("GET /Articles.svc/netnuus/push-0101"));
    }

    @Test
    public void aMessageOfAnotherSenderIsNotShown() {
        Host.pass(500);

        // The sender 1234 differs from the one the first test uses, so the list of posted
        // notifications must stay empty.
        deliver(new Intent().putExtra("from", "1234").putExtra("title", "Iets anders"));

        assertTrue(notifications().isEmpty());
    }
}
