/*
 * Drives LoginActivity's two buttons and LoginHelper.performMrsLogin, then checks which activity
 * starts next, what AppPreferences holds afterwards and which requests reached the auth endpoint.
 * open() always passes the articleId "push-0101", so each test can check that the extra is
 * forwarded to MainActivity. One test aims the app's service at a private MockWebServer through a
 * preferences override key so that it can return a refused sign-in.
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
import com.taldato.ui.Interfaces;
import com.taldato.util.LoginHelper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/** Job 17: the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class LoginActivityTest {

    @Test
    public void laterOpensTheMainScreenWithoutSigningIn() {
        LoginActivity activity = open();

        activity.findViewById(R.id.button_sign_in_later).performClick();

        Intent next = Host.nextStartedActivity(1000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The article id from the launch extras is passed on to the main screen.
        assertEquals("a link's article goes on to the main screen", "push-0101", next.getStringExtra("articleId"));
        assertTrue(AppPreferences.getInstance().getBoolean("com.netnuus.androidUSER_HAS_LOGGED_IN_OR_SKIPPED_LOGIN"));
        // Skipping marks the login step as done but stores no user id.
        assertNull(AppPreferences.getInstance().getString("com.netnuus.androidMRS_USER_ID"));
        // Skipping must never call the auth endpoint.
        assertFalse(StandInApp.server().requests.contains("POST /v1/auth/login/facebook"));
    }

    @Test
    public void signingInStoresTheUserThenOpensTheMainScreen() {
        LoginActivity activity = open();

        activity.findViewById(R.id.button_fb_login).performClick();
        // This wait is longer than the 1000 ms used for skipping because sign-in makes a network
        // round trip before MainActivity starts.
        Intent next = Host.nextStartedActivity(5000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push-0101", next.getStringExtra("articleId"));
        assertTrue(StandInApp.server().requests.contains("POST /v1/auth/login/facebook"));
        AppPreferences preferences = AppPreferences.getInstance();
        // The user id and token are the values from the server's login response; the token is
        // exactly 36 characters long.
        assertTrue(preferences.getString("com.netnuus.androidMRS_USER_ID").startsWith("user-"));
        assertEquals(36, preferences.getString("com.netnuus.androidMRS_USER_TOKEN").length());
        assertEquals("Facebook-gebruiker", preferences.getString("com.netnuus.androidFB_USER_NAME"));
        // The picture key holds an empty string rather than null, so it is written even when there
        // is no picture.
        assertEquals("", preferences.getString("com.netnuus.androidFB_USER_PICTURE"));
        // The expiry is stored in milliseconds and must lie in the future.
        assertTrue(preferences.getLong("com.netnuus.androidFB_USER_TOKEN_EXPIRY") > System.currentTimeMillis());
    }

    @Test
    public void aSignInTheAppsServerRefusesStaysOnTheScreen() throws Exception {
        // try-with-resources shuts the server down even when an assertion fails.
        try (MockWebServer auth = new MockWebServer()) {
            // The response has a normal status but success is false, so the refusal lies in the
            // body; the 500 test below covers a failing status.
            auth.enqueue(new MockResponse().setBody("{\"success\":false,\"message\":\"Invalid token\"}"));
            auth.start();
            // The override has to be stored before open(), so the activity's requests reach auth
            // and not StandInApp's server.
            AppPreferences.getInstance().put("com.netnuus.androidMRS_SVC_OVERRIDE", auth.url("/").toString());
            LoginActivity activity = open();

            activity.findViewById(R.id.button_fb_login).performClick();
            // The result of waitFor is not asserted here; takeRequest below blocks until a request
            // is there.
            Host.waitFor(() -> auth.getRequestCount() == 1, 5000);
            // This short pause lets the response be handled before the test checks that no
            // activity started.
            Host.pass(300);

            assertTrue(auth.takeRequest().getBody().readUtf8().contains("\"accessToken\""));
            // No activity was started, so the screen stays on sign-in.
            assertNull(Host.peekStartedActivity());
            assertNull(AppPreferences.getInstance().getString("com.netnuus.androidMRS_USER_ID"));
            assertNull(AppPreferences.getInstance().getString("com.netnuus.androidFB_USER_NAME"));
        }
    }

    @Test
    public void anErrorStatusFromTheAuthServerIsAFailure() {
        // The server answers this path with status 500.
        StandInApp.server().failing.put("/v1/auth/login/facebook", 500);
        // A one-element array lets the anonymous callback set the flag, because captured locals
        // must be effectively final.
        boolean[] failed = {false};
        // The arguments are the token, a date, its pattern, a context and the callback; only
        // onFailure should run.
        LoginHelper.performMrsLogin("token", new Date(), "yyyy-MM-dd HH:mm:ss", RuntimeEnvironment.getApplication(),
                new Interfaces.MrsLogin() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        failed[0] = true;
                    }
                });
        assertTrue(Host.waitFor(() -> failed[0], 5000));
    }

    private static LoginActivity open() {
        // Host.start's result is unwrapped with get() and cast to the activity type.
        return (LoginActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("articleId", "push-0101")).get();
    }
}
