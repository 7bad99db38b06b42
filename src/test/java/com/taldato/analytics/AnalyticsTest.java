/*
 * Checks, through the log lines Robolectric captures, that opening the main screen sends its page
 * events to each analytics wrapper, and that opening an article from a push logs exactly one event
 * carrying its id. Each test builds MainActivity on StandInApp and lets Host run the main looper
 * in real time until a condition holds. It then reads what the wrappers wrote under their log tags
 * through recorded.
 */
package com.taldato.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.justnews.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Job 18: the screens' events reach the analytics wrappers, which the app's start set up, and their stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class AnalyticsTest {

    /**
     * Gathers the text of each item logged under the tag, in log order; the list is empty when
     * nothing was logged under it.
     */
    private static List<String> recorded(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void theMainScreensEventsReachEachStandIn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to ten seconds for the feed's headline, so the page view has been tracked
        // before anything is read.
        Host.waitFor(() -> Host.shows(main.get(), "Reën bring verligting"), 10000);
        // Pausing before the checks puts any event the screen logs on pause among those read
        // below.
        main.pause();

        assertTrue(recorded("Flurry").contains("onStartSession"));
        assertTrue(recorded("Flurry").contains("onPageView"));
        // The expected line embeds whatever user id the Cxense wrapper answers for this
        // application in this run.
        assertTrue(recorded("Cxense").contains("trackEvent site=YOUR_CXENSE_SITE_ID user="
                + Cxense.getInstance().getUserId(RuntimeEnvironment.getApplication())
                + " name=Home pgv {location=https://www.netnuus.example/app, cp_PageView=Home}"));
        // Matched by prefix only, since the seconds depend on how long the wait took.
        assertTrue(recorded("Cxense").stream().anyMatch(m -> m.startsWith("trackActiveTime site=YOUR_CXENSE_SITE_ID name=Home activeSeconds=")));
        assertTrue(recorded("EffectiveMeasure").contains(
                "page view Home app=Netnuus domain=netnuus.example key=YOUR_EFFECTIVE_MEASURE_KEY flag=true"));
        assertTrue(recorded("FirebaseAnalytics").contains("setCurrentScreen news_feed_screen (MainActivity)"));
    }

    @Test
    public void anArticleOpenedFromAPushIsLoggedWithItsId() {
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("articleId", "nuus-0003")).setup();
        // Negating noneMatch makes this wait end as soon as any article_opened event appears. Its
        // result is ignored, because the count below fails anyway when none came.
        Host.waitFor(() -> !recorded("FirebaseAnalytics").stream().noneMatch(m -> m.startsWith("logEvent article_opened")), 10000);

        // Exactly one event carrying the intent's articleId must be logged, so a duplicate fails
        // too.
        assertEquals(1, recorded("FirebaseAnalytics").stream()
                .filter(m -> m.equals("logEvent article_opened_from_push {item_id=nuus-0003}")).count());
    }
}
