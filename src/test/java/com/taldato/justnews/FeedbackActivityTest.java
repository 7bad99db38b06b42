/*
 * Robolectric tests of the feedback form, each on a freshly set-up FeedbackActivity whose email
 * and message fields it fills before tapping send. A valid form should post a JSON body under
 * "feedback" to the server from StandInApp.server(), toast thanks and finish. Invalid fields get
 * inline errors and nothing is posted, and a 503 from an overriding server leaves the screen open
 * with its input kept.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.preferences.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Job 12: the feedback form checks its fields and posts them to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class FeedbackActivityTest {

    /**
     * Set in openForm before every test, so no test sees another's input.
     */
    private FeedbackActivity activity;
    private EditText email;
    private EditText message;

    @Before
    public void openForm() {
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        email = activity.findViewById(R.id.feedback_email);
        message = activity.findViewById(R.id.feedback_message);
    }

    @Test
    public void aFilledInFormIsPostedAndTheScreenCloses() {
        email.setText("leser@example.com");
        ((Spinner) activity.findViewById(R.id.feedback_category)).setSelection(1);
        message.setText("Die weerblad is handig.");

        activity.findViewById(R.id.feedback_send).performClick();

        // Sending runs asynchronously; the activity finishing is the sign the post succeeded,
        // awaited for up to 10 s.
        assertTrue(Host.waitFor(activity::isFinishing, 10000));
        assertEquals(activity.getString(R.string.feedback_thank_you), ShadowToast.getTextOfLatestToast());
        // The server keeps posted bodies by endpoint name, and get(0) takes the first post to
        // feedback.
        JsonObject posted = StandInApp.server().posted.get("feedback").get(0).getAsJsonObject();
        assertEquals("leser@example.com", posted.get("email").getAsString());
        assertEquals(activity.getResources().getStringArray(R.array.feedback_categories)[1],
                posted.get("FeedbackCategory").getAsString());
        assertEquals("Die weerblad is handig.", posted.get("Message").getAsString());
        // AppVersion is added by the app, not typed into the form, and must equal this value.
        assertEquals("3.4.1", posted.get("AppVersion").getAsString());
    }

    @Test
    public void aBadEmailAndAnEmptyMessageAreMarkedAndNothingIsSent() {
        // An address with nothing after the at sign; the message is left empty so both checks fail
        // in one tap.
        email.setText("leser@");

        activity.findViewById(R.id.feedback_send).performClick();
        // Gives any asynchronous send 300 ms to happen, so the null check below would catch a post
        // that slipped through.
        Host.pass(300);

        // String.valueOf turns a missing error into "null", so a missing error fails the
        // comparison instead of throwing.
        assertEquals(activity.getString(R.string.feedback_email_error), String.valueOf(email.getError()));
        assertEquals(activity.getString(R.string.feedback_message_error), String.valueOf(message.getError()));
        assertFalse(activity.isFinishing());
        // With no post at all the endpoint key is absent, hence null rather than an empty list.
        assertNull(StandInApp.server().posted.get("feedback"));
    }

    @Test
    public void aRefusedPostKeepsTheFormToTryAgain() throws Exception {
        // try-with-resources shuts this server down even when an assertion fails.
        try (MockWebServer refusing = new MockWebServer()) {
            // The single queued 503 answers the first request only.
            refusing.enqueue(new MockResponse().setResponseCode(503));
            refusing.start();
            // The override preference points the app's service calls at the refusing server
            // instead of the usual one.
            AppPreferences.getInstance().put("com.netnuus.androidMRS_SVC_OVERRIDE", refusing.url("/").toString());
            email.setText("leser@example.com");
            message.setText("Die weerblad is handig.");

            activity.findViewById(R.id.feedback_send).performClick();

            // The error toast is the sign the failure was handled, so it is awaited rather than
            // checked once.
            assertTrue(Host.waitFor(() -> activity.getString(R.string.feedback_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(activity.isFinishing());
            // The send button must be visible again so the user can retry.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_send).getVisibility());
            assertEquals("leser@example.com", email.getText().toString());
        }
    }
}
