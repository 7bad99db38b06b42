/*
 * Feeds GCM receive intents to GcmIntentService under Robolectric and reads the posted
 * notifications through ShadowNotificationManager. deliver adds only the extras it is given, so a
 * null title, text or article id leaves that extra out, then starts the service with the message.
 * The tests expect each shown message under the one id 152515, with a content intent that opens
 * SplashActivity with the message's articleId. A message that lacks a title or an article id must
 * post nothing, and so must one that arrives with push turned off in AppPreferences.
 */
package com.taldato.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.justnews.SplashActivity;
import com.taldato.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 15, the older path: a GCM message shown as a notification that opens the splash on its article. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class GcmIntentServiceTest {

    /** Delivers a message to the service as GCM does. */
    private static void deliver(String title, String text, String articleId) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "YOUR_GCM_SENDER_ID");
        if (title != null) {
            message.putExtra("title", title);
        }
        if (text != null) {
            message.putExtra("text", text);
        }
        if (articleId != null) {
            message.putExtra("articleId", articleId);
        }
        // create and then startCommand with start id 1 hand the intent to the service the way the
        // system starts it.
        Robolectric.buildService(GcmIntentService.class, message).create().startCommand(0, 1);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    @Test
    public void aMessageIsShownAndOpensTheSplashOnItsArticle() throws Exception {
        deliver("Netnuus", "Matriekuitslae: Rekordslaagsyfer in Wes-Kaap", "nuus-0010");

        // 152515 is the id every message here is read under; a later message with the same id
        // takes the place of the earlier one.
        Notification notification = notifications().getNotification(152515);
        assertEquals("Netnuus", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Matriekuitslae: Rekordslaagsyfer in Wes-Kaap",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent starts the activity it wraps, which Host.nextStartedActivity
        // then returns.
        notification.contentIntent.send();
        Intent opened = Host.nextStartedActivity(1000);
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("nuus-0010", opened.getStringExtra("articleId"));
    }

    @Test
    public void aSecondMessageOpensItsOwnArticle() throws Exception {
        deliver("Netnuus", "Eerste", "nuus-0001");
        deliver("Netnuus", "Tweede", "nuus-0002");
        // Both messages share one id, so the intent sent is the second one's, and it must carry
        // nuus-0002 rather than the first message's extra.
        notifications().getNotification(152515).contentIntent.send();
        assertEquals("nuus-0002", Host.nextStartedActivity(1000).getStringExtra("articleId"));
    }

    @Test
    public void aNewMessageReplacesTheLastAndIncompleteOnesOrPushOffShowNothing() {
        deliver("Netnuus", "Eerste", "nuus-0001");
        deliver("Netnuus", "Tweede", "nuus-0002");
        // Two messages but one notification, since the second is posted under the same id.
        assertEquals(1, notifications().size());
        assertEquals("Tweede", notifications().getNotification(152515).extras.getCharSequence(Notification.EXTRA_TEXT)
                .toString());

        // Cleared first, so the size checks below count only what the incomplete messages post.
        manager().cancelAll();
        deliver("Netnuus", "Sonder artikel", null);
        deliver(null, "Sonder titel", "nuus-0003");
        assertEquals(0, notifications().size());

        // Push is turned off before the message arrives, so the service must read the setting on
        // each delivery.
        AppPreferences.getInstance().put("com.netnuus.androidSETTING_PUSH_ENABLED", false);
        deliver("Netnuus", "Kennisgewings af", "nuus-0004");
        assertEquals(0, notifications().size());
    }
}
