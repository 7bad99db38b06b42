/*
 * Launches SplashActivity with a push payload in its PUSH_RECEIVE_EVENT extra, then checks which
 * screen it starts next and what it stored. launch builds the activity and returns the next
 * started intent from Host. Each test first sets the onboarding and login flags in AppPreferences
 * to pick the branch: with no flags the next screen is onboarding, with onboarding alone it is
 * LoginActivity, and with both it is MainActivity. The articleId inside the payload's userdata
 * must reach the next screen as an extra. The weather widget and sponsored header answers come
 * from StandInApp.server(), whose request log shows which component calls were made.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.model.SponsoredHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/** Job 1: the splash asks for the two components, then opens onboarding on the first run, else the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class SplashActivityTest {

    private Intent launch() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("PUSH_RECEIVE_EVENT", "{\"title\":\"Nuus\",\"userdata\":{\"articleId\":\"push-0101\"}}")).setup();
        // The long limit covers the component requests, which are made before the next screen
        // opens.
        return Host.nextStartedActivity(15000);
    }

    @Test
    public void firstRunFetchesTheComponentsAndOpensOnboarding() {
        Intent next = launch();

        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push-0101", next.getStringExtra("articleId"));
        assertTrue(StandInApp.server().requests.contains("GET /Components.svc/weather-widget/"));
        assertTrue(StandInApp.server().requests.contains("GET /Components.svc/sponsored-header/"));
        // 3 is the position the weather widget answer must leave in the preferences; the default 0
        // would fail the check.
        assertEquals(3, AppPreferences.getInstance().getInt("com.netnuus.androidWEATHER_WIDGET_POSITION", 0));
        assertEquals("Aangebied deur Sonskyn Versekering", SponsoredHeader.getfromPrefs().getText());
    }

    @Test
    public void laterRunOpensMainWithThePushedArticleAndKeepsAFreshHeader() {
        AppPreferences.getInstance().put("com.netnuus.androidUSER_HAS_COMPLETED_ONBOARDING", true);
        AppPreferences.getInstance().put("com.netnuus.androidUSER_HAS_LOGGED_IN_OR_SKIPPED_LOGIN", true);
        // A header saved just now counts as fresh, so the splash should not ask for it again and
        // the saved text must stay.
        new SponsoredHeader("Vars borg", "", "https://borg.example/", true, new Date()).saveToPrefs();

        Intent next = launch();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push-0101", next.getStringExtra("articleId"));
        assertFalse("a header checked less than 2 hours ago is not fetched again",
                StandInApp.server().requests.contains("GET /Components.svc/sponsored-header/"));
        assertEquals("Vars borg", SponsoredHeader.getfromPrefs().getText());
    }

    @Test
    public void aSplashClosedBeforeTheAnswersOpensNothing() {
        // Torn down at once, so no answer arrives while it is open; no activity may start within
        // 8000 ms.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();

        assertNull(Host.nextStartedActivity(8000));
    }

    @Test
    public void laterRunBeforeSignInOrSkipOpensTheSignInScreenWithThePushedArticle() {
        AppPreferences.getInstance().put("com.netnuus.androidUSER_HAS_COMPLETED_ONBOARDING", true);

        // Onboarding is done but the login flag is unset, so the next screen must be the sign-in
        // screen.
        Intent next = launch();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push-0101", next.getStringExtra("articleId"));
    }
}
