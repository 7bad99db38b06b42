/*
 * Tests the profile prompt that CxenseDialogHandler raises over app screens. The prompt appears
 * once the same screen has been resumed five times in a row. It walks through email, birthday and
 * gender steps, each posted to the newsletter endpoint, and stays away once all three are given or
 * it has been closed twice. Tests drive resumes through an ActivityController of SettingsActivity
 * held in screen, and find the prompt as a CxenseDialogFragment in that activity's fragment
 * manager. Results are checked in StandInApp.server()'s requests, posted and failing collections,
 * and in the AppPreferences keys email, activeDialog and timesClosed.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.preferences.AppPreferences;
import com.taldato.ui.EnvironmentChangeActivity;
import com.taldato.ui.widgets.InlineDateFields;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 13: the profile prompt, shown by its counters over any of the app's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class CxenseDialogHandlerTest {

    /**
     * Every helper that resumes the screen or looks up the prompt reads this field, so each test
     * sets it first.
     */
    private ActivityController<SettingsActivity> screen;

    @Test
    public void thePromptShowsOnTheFifthResumeOfTheSameScreenWithTheEmailStep() {
        screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        // setup() leaves the activity resumed, which is resume 1; three more make 4, which is
        // still short of the threshold.
        resume(3);
        assertNull(prompt());

        // This is the fifth resume of the same screen.
        resume(1);

        assertNotNull(prompt());
        assertNotNull(view(R.id.email));
        // The send button starts disabled.
        assertFalse(view(R.id.send_button).isEnabled());
    }

    @Test
    public void resumesThatMoveBetweenScreensAreNotCounted() {
        screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        ActivityController<FeedbackActivity> other = Robolectric.buildActivity(FeedbackActivity.class).setup();
        // Each resume alternates between two screens, so no run of resumes on one screen is long
        // enough to count.
        for (int i = 0; i < 6; i++) {
            screen.pause().resume();
            other.pause().resume();
        }
        assertFalse(CxenseDialogHandler.getInstance().isShowing());
    }

    @Test
    public void emailBirthdayAndGenderArePostedToTheNewsletterApiStepByStep() {
        fillEmail("leser@example.com");
        send();
        JsonObject email = posted(0);
        assertEquals("leser@example.com", email.get("EmailAddress").getAsString());
        assertEquals("netnuus", email.get("NewsLetterName").getAsString());

        // With the email given, the next prompt shows the birthday step.
        showPrompt();
        EditText day = (EditText) view(R.id.day);
        day.requestFocus();
        day.setText("14");
        ((EditText) view(R.id.month)).setText("11");
        EditText year = (EditText) view(R.id.year);
        year.setText("1990");
        // Pressing done on the year field completes the date before sending.
        year.onEditorAction(EditorInfo.IME_ACTION_DONE);
        send();
        // The birthday is posted as the date followed by a time part, and every later post repeats
        // the email.
        assertTrue(posted(1).get("DateOfBirth").getAsString().startsWith("1990-11-14T"));
        assertEquals("leser@example.com", posted(1).get("EmailAddress").getAsString());

        showPrompt();
        view(R.id.gender_female).performClick();
        send();
        assertEquals("female", posted(2).get("Gender").getAsString());
        // The gender post still carries the birthday that was given earlier.
        assertTrue(posted(2).get("DateOfBirth").getAsString().startsWith("1990-11-14T"));

        // All three are given: the prompt stays away.
        resume(30);
        assertFalse(CxenseDialogHandler.getInstance().isShowing());
    }

    @Test
    public void theBirthdayTakesAYearAfter2000() {
        // Builds the date fields directly on an activity and checks that a year after 2000 is kept
        // as typed.
        EditText year = new InlineDateFields(Robolectric.buildActivity(SettingsActivity.class).setup().get()).findViewById(R.id.year);
        year.setText("2001");
        assertEquals("2001", year.getText().toString());
    }

    @Test
    public void aMalformedEmailIsMarkedAndNotSent() {
        // An address with no domain part.
        fillEmail("leser@");

        view(R.id.send_button).performClick();
        Host.pass(300);

        // getError may return null, so String.valueOf keeps the comparison from failing with an
        // exception.
        assertEquals(screen.get().getString(R.string.cxense_dialog_email_error), String.valueOf(((EditText) view(R.id.email)).getError()));
        assertNull(StandInApp.server().posted.get("newsletter"));
        assertTrue(CxenseDialogHandler.getInstance().isShowing());
    }

    @Test
    public void anEmailTheServerRefusesIsNotTakenAsGiven() {
        StandInApp.server().failing.put("POST /v1/Newsletter", 500);
        fillEmail("leser@example.com");

        view(R.id.send_button).performClick();
        // The request log shows this path with a trailing slash.
        assertTrue(Host.waitFor(() -> StandInApp.server().requests.contains("POST /v1/Newsletter/"), 10000));
        Host.pass(600);

        assertTrue(CxenseDialogHandler.getInstance().isShowing());
        // No email is stored, and the button label is back to send, so the reader can try again.
        assertNull(AppPreferences.getInstance().getString("email", null));
        assertEquals(screen.get().getString(R.string.cxense_dialog_send), ((TextView) view(R.id.send_button)).getText().toString());
    }

    @Test
    public void anAnswerArrivingAfterTheScreenWentIsKept() {
        fillEmail("leser@example.com");

        view(R.id.send_button).performClick();
        // The screen is destroyed right after the send, before the server answers.
        screen.pause().stop().destroy();
        assertTrue(Host.waitFor(() -> StandInApp.server().posted.containsKey("newsletter"), 10000));
        Host.pass(300);

        // The email is stored even though the screen that sent it is gone.
        assertEquals("leser@example.com", AppPreferences.getInstance().getString("email", null));
    }

    @Test
    public void eachCloseCountsAndAfterTwoThePromptStops() {
        screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        showPrompt();
        close();
        // Each close adds one to timesClosed.
        assertEquals(1, AppPreferences.getInstance().getInt("timesClosed", 0));

        showPrompt();
        close();
        assertEquals(2, AppPreferences.getInstance().getInt("timesClosed", 0));

        resume(30);
        assertFalse(CxenseDialogHandler.getInstance().isShowing());
    }

    @Test
    public void thePrivacyLinkOpensThePrivacyPage() {
        screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        showPrompt();
        TextView label = (TextView) view(R.id.label);
        Spanned text = (Spanned) label.getText();
        // The span is found at the first character of the privacy text inside the label and
        // clicked directly.
        int privacy = text.toString().indexOf(screen.get().getString(R.string.cxense_dialog_privacy_policy));

        text.getSpans(privacy, privacy + 1, ClickableSpan.class)[0].onClick(label);
        Host.pass(300);

        // The page opens as a CxenseWebViewDialogFragment in the same fragment manager.
        Fragment page = fragment(CxenseWebViewDialogFragment.class);
        WebView webView = page.getView().findViewById(R.id.webview);
        assertEquals("http://www.publisher.example/af/privaatheid/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void afterTheEnvironmentScreenResetsTheProfileTheEmailStepShowsAgain() {
        // The email was given earlier, so the prompt had moved on to the birthday.
        AppPreferences.getInstance().put("email", "leser@example.com");
        // This state has the prompt already past the email step.
        AppPreferences.getInstance().put("activeDialog", "birthday");
        // The reset button on the environment screen clears the saved profile.
        Robolectric.buildActivity(EnvironmentChangeActivity.class).setup().get()
                .findViewById(R.id.user_profile_reset).performClick();
        screen = Robolectric.buildActivity(SettingsActivity.class).setup();

        showPrompt();

        assertNotNull(view(R.id.email));
        // After the reset, the active step is email again.
        assertEquals("email", AppPreferences.getInstance().getString("activeDialog"));
    }

    private void resume(int times) {
        for (int i = 0; i < times; i++) {
            screen.pause().resume();
        }
        // Lets pending work run after the resumes.
        Host.pass(100);
    }

    /** Leaves the screen and comes back until the prompt shows. */
    private void showPrompt() {
        // Stops as soon as the prompt shows, or after 30 cycles.
        for (int i = 0; i < 30 && !CxenseDialogHandler.getInstance().isShowing(); i++) {
            screen.pause().resume();
        }
        Host.pass(300);
        // Fails if 30 cycles did not bring the prompt up.
        assertNotNull(prompt());
    }

    /** Opens the settings screen, brings up the prompt at its email step and fills it in, consent given. */
    private void fillEmail(String email) {
        screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        showPrompt();
        ((EditText) view(R.id.email)).setText(email);
        view(R.id.checkBox).performClick();
    }

    private void send() {
        Fragment prompt = prompt();
        // Counts the newsletter posts so far, or 0 if none yet, so the wait below can spot a new
        // one.
        int sent = StandInApp.server().posted.containsKey("newsletter") ? StandInApp.server().posted.get("newsletter").size() : 0;
        view(R.id.send_button).performClick();
        // Sending is done once a new post has arrived and the prompt fragment has been removed.
        assertTrue(Host.waitFor(() -> StandInApp.server().posted.containsKey("newsletter")
                && StandInApp.server().posted.get("newsletter").size() > sent && !prompt.isAdded(), 10000));
        assertFalse(CxenseDialogHandler.getInstance().isShowing());
    }

    private void close() {
        Fragment prompt = prompt();
        view(R.id.close_dialog).performClick();
        // Waits up to 10 seconds for the prompt fragment to be removed.
        assertTrue(Host.waitFor(() -> !prompt.isAdded(), 10000));
    }

    private static JsonObject posted(int index) {
        return StandInApp.server().posted.get("newsletter").get(index).getAsJsonObject();
    }

    private CxenseDialogFragment prompt() {
        return fragment(CxenseDialogFragment.class);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the given type in the activity, or null if there is none.
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private View view(int id) {
        // Works only while the prompt is shown, because prompt() returns null otherwise.
        return prompt().getView().findViewById(id);
    }
}
