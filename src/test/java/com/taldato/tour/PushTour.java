package com.taldato.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.taldato.errorscreen.utils.ErrorUtils;
import com.taldato.host.Device;
import com.taldato.host.Host;
import com.taldato.host.StandInApp;
import com.taldato.justnews.R;
import com.taldato.messaging.GcmIDService;
import com.taldato.messaging.GcmIntentService;
import com.taldato.notifier.firebase.FirebaseMessagingRouterService;
import com.taldato.notifier.utils.NotifierSyncUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Jobs 15, 16 and 18: the push topic sync (Pushwoosh through the notifier, the older MRS push service), a Firebase
 * message and an older GCM message as notifications that open their article, deep links to an article and to a
 * video, the analytics the screens sent, and the error screen over the news.
 */
public final class PushTour {

    private static final String DEVICE_ID = "3f2b9c7e1a4d6058";

    private PushTour() {
    }

    public static void run(Tour tour) throws Exception {
        Activity main = tour.main;
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences notifier = PreferenceManager.getDefaultSharedPreferences(app);

        tour.say("Topic sync at the app's start (BaseApplication: NotifierSyncUtils.dailyPushNotificationsSync): "
                + found("Pushwoosh", "registerForPushNotifications", "sendTags") + "; last sync "
                + new Date(notifier.getLong("notifier.prefs.lastSync", 0)) + ", successful "
                + notifier.getBoolean("notifier.prefs.successfulSync", false));
        int pushwoosh = logs("Pushwoosh").size();
        NotifierSyncUtils.dailyPushNotificationsSync(app);
        Host.pass(500);
        tour.say("The next start within 23 hours (the daily sync as BaseApplication calls it) sends "
                + (logs("Pushwoosh").size() - pushwoosh) + " calls");
        notifier.edit().putLong("notifier.prefs.lastSync", System.currentTimeMillis() - 24 * 60 * 60 * 1000L).apply();
        pushwoosh = logs("Pushwoosh").size();
        NotifierSyncUtils.dailyPushNotificationsSync(app);
        Host.pass(500);
        tour.say("A day later it syncs again: " + since("Pushwoosh", pushwoosh) + "; last sync moved to "
                + new Date(notifier.getLong("notifier.prefs.lastSync", 0)));
        notifier.edit().putBoolean("notifier.prefs.successfulSync", false).apply();
        pushwoosh = logs("Pushwoosh").size();
        NotifierSyncUtils.dailyPushNotificationsSync(app);
        Host.pass(500);
        tour.say("After a failed sync it syncs at once: " + since("Pushwoosh", pushwoosh));
        List<Integer> tags = new ArrayList<>();
        for (int call = 1; call <= 5; call++) {
            int before = logs("Pushwoosh").size();
            NotifierSyncUtils.retryPushSubscription();
            Host.pass(200);
            tags.add(logs("Pushwoosh").size() - before);
        }
        tour.say("The retries (nothing in the app calls them; called here as a caller would): retryPushSubscription"
                + " five times sends tags " + tags + " times (the fourth only resets the count)");
        pushwoosh = logs("Pushwoosh").size();
        NotifierSyncUtils.retryDeviceRegOrUnregistration();
        Host.pass(500);
        tour.say("retryDeviceRegOrUnregistration: " + since("Pushwoosh", pushwoosh));

        tour.say("The host hands a new GCM token to GcmIDService; MrsHelper syncs it with the MRS push service");
        long syncs = count("POST /v1/push/Sync");
        Robolectric.buildService(GcmIDService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        Host.waitFor(() -> count("POST /v1/push/Sync") > syncs, 10000);
        tour.say("The server's push endpoints got " + (count("POST /v1/push/Sync") - syncs)
                + " sync; it holds the device: " + StandInApp.server().pushDevice("com.netnuus.android", DEVICE_ID));

        tour.say("A Firebase message from Pushwoosh reaches FirebaseMessagingRouterService");
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "YOUR_GCM_SENDER_ID")
                .putExtra("pw_msg", "1")
                .putExtra("header", "Netnuus")
                .putExtra("title", "Nuusflits: Aardbewing in die Wes-Kaap gevoel")
                .putExtra("u", "{\"articleId\":\"push-0101\"}");
        Robolectric.buildService(FirebaseMessagingRouterService.class, message).create().startCommand(0, 1);
        Notification firebase = latestNotification();
        see(tour, main, firebase, "push notification");
        openNotification(tour, main, firebase, "Aardbewing", "news with the pushed article pinned");

        tour.say("An older GCM message reaches GcmIntentService");
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "YOUR_GCM_SENDER_ID")
                .putExtra("title", "Netnuus")
                .putExtra("text", "Matriekuitslae: Rekordslaagsyfer in Wes-Kaap")
                .putExtra("articleId", "nuus-0010");
        Robolectric.buildService(GcmIntentService.class, gcm).create().startCommand(0, 1);
        Notification older = latestNotification();
        see(tour, main, older, "GCM notification");
        openNotification(tour, main, older, "Matriekuitslae", "news with the GCM article pinned");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.netnuus.example/nuus-0008"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        openLink(tour, main, link, "Nuwe treindiens", "news opened by the link");
        Intent videoLink = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.netnuus.example/-NvA2?ref=fb"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        openLink(tour, main, videoLink, "Ons braai in die re", "video tab opened by the link");

        tour.say("The connection drops on the news");
        Device.network(false, false);
        Host.waitFor(() -> Host.shows(main, "INTERNETKONNEKSIE ONDERBREEK"), 5000);
        tour.see(main, "error screen over the news");
        Device.network(true, false);
        Host.waitFor(() -> !Host.shows(main, "INTERNETKONNEKSIE ONDERBREEK"), 5000);
        tour.say("Back online, error screens left: " + ((FragmentActivity) main).getSupportFragmentManager()
                .getFragments().stream().filter(f -> ErrorUtils.ERROR_FRAGMENT_TAG.equals(f.getTag())).count());
        tour.see(main, "error screen removed");

        tour.say("What the analytics wrappers handed their stand-ins in this run:");
        for (String tag : new String[]{"FirebaseAnalytics", "Cxense", "Flurry", "EffectiveMeasure"}) {
            tour.say("  " + tag + ": " + logs(tag).size() + " records, e.g. " + kinds(tag));
        }
    }

    /** Opens the notification as the user's tap does; the splash hands the push on to the main screen. */
    private static void openNotification(Tour tour, Activity main, Notification notification, String title,
                                         String name) throws Exception {
        notification.contentIntent.send();
        Intent opened = Host.nextStartedActivity(5000);
        tour.say("Tapped: it opens " + opened.getComponent().getShortClassName() + " with " + extras(opened));
        Host.cover(main);
        Activity splash = tour.show(opened, "splash from the notification", 0);
        follow(tour, main, splash, title, name);
    }

    /** Opens the link as the browser does: the system picks the app's activity by its intent filter. */
    private static void openLink(Tour tour, Activity main, Intent link, String title, String name) throws Exception {
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        tour.say("The link " + link.getData() + " opens " + handler.activityInfo.name);
        link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        Host.cover(main);
        Activity deepLink = tour.show(link, "deep link", 0);
        Intent opened = Host.nextStartedActivity(5000);
        tour.say("It opens " + opened.getComponent().getShortClassName() + " with " + extras(opened));
        Host.cover(deepLink);
        Activity splash = tour.show(opened, "splash from the link", 0);
        follow(tour, deepLink, splash, title, name);
        Host.returnTo(main, deepLink);
    }

    /** The splash's next screen: the main screen with the launch's extras, looked at, then closed with the splash. */
    private static void follow(Tour tour, Activity below, Activity splash, String title, String name) throws Exception {
        Intent next = Host.nextStartedActivity(15000);
        tour.say("The splash opens " + next.getComponent().getShortClassName() + " with " + extras(next));
        Host.cover(splash);
        Activity opened = tour.show(next, "main from the splash", 0);
        Host.waitFor(() -> Host.shows(opened, title), 15000);
        TabLayout tabs = opened.findViewById(R.id.bottomTabLayout);
        tour.say("Selected tab: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        tour.see(opened, name);
        Host.returnTo(splash, opened);
        Host.returnTo(below, splash);
    }

    private static Notification latestNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        return notifications.get(notifications.size() - 1);
    }

    /** Prints the notification's title and text, and shows it over the main screen as the notification shade would. */
    private static void see(Tour tour, Activity main, Notification notification, String name) throws Exception {
        Bundle extras = notification.extras;
        tour.say("Notification: \"" + extras.getCharSequence(Notification.EXTRA_TITLE) + "\" / \""
                + extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        Dialog shade = new Dialog(main);
        FrameLayout panel = new FrameLayout(main);
        shade.setContentView(panel);
        panel.addView(Notification.Builder.recoverBuilder(main, notification).createContentView().apply(main, panel));
        shade.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shade.getWindow().setGravity(Gravity.TOP);
        shade.show();
        tour.see(shade, name);
        shade.dismiss();
    }

    private static String extras(Intent intent) {
        List<String> pairs = new ArrayList<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                pairs.add(key + "=" + extras.get(key));
            }
        }
        return pairs.toString();
    }

    private static List<ShadowLog.LogItem> logs(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    /** The records of the tag that start with one of the words, their ends cut. */
    private static String found(String tag, String... words) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : logs(tag)) {
            for (String word : words) {
                if (item.msg.startsWith(word)) {
                    found.add(item.msg);
                }
            }
        }
        return found.toString();
    }

    private static String since(String tag, int from) {
        List<String> messages = new ArrayList<>();
        List<ShadowLog.LogItem> items = logs(tag);
        for (int i = from; i < items.size(); i++) {
            messages.add(items.get(i).msg);
        }
        return messages.toString();
    }

    /** The kinds of record of a stand-in: each record's first two words. */
    private static String kinds(String tag) {
        Set<String> kinds = new LinkedHashSet<>();
        for (ShadowLog.LogItem item : logs(tag)) {
            String[] words = item.msg.split(" ");
            kinds.add(words.length > 1 ? words[0] + " " + words[1] : words[0]);
        }
        return String.join(", ", kinds);
    }

    private static long count(String request) {
        return StandInApp.server().requests.stream().filter(r -> r.startsWith(request)).count();
    }
}
