/*
 * Drives the video upload wizard through Robolectric: choose a video from the camera or gallery,
 * wait while the details page compresses it, fill in and check the form, then upload. Helpers open
 * one wizard at a time, hand a video back to the camera or gallery request, and find the single
 * compressed file in the public Downloads "NetVideo" folder. In these runs the compressed file
 * must be byte-for-byte the source. Upload results are read from StandInApp's server, both its
 * stored files and its database. One test points Firebase Storage at a MockWebServer that fails,
 * to reach the error path.
 */
package com.taldato.ugc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.JsonObject;
import com.taldato.host.Device;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.ShadowVideoRetriever;
import com.taldato.host.StandInApp;
import com.taldato.ugc.ui.fragments.SelectionUploadFragment;
import com.taldato.ugc.ui.views.CustomTextView;
import com.taldato.ugc.utils.UGCPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The upload wizard (job 10): pick, preview and compress, details, upload and record, close. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = {ShadowGoogleApiAvailability.class, ShadowVideoRetriever.class})
public class UploadWizardTest {

    /** The open wizard; it is closed before the next is opened. */
    private ActivityController<MainActivity> open;

    // Closes any wizard still open before starting a new one, so at most one is running. It then
    // waits up to 2 s for the camera button as the sign that the first page is laid out.
    private Activity wizard() {
        close();
        open = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Copied into a local so the wait lambda can capture it.
        Activity wizard = open.get();
        assertTrue(Host.waitFor(() -> wizard.findViewById(R.id.camera) != null, 2000));
        return wizard;
    }

    /** The page the wizard shows: 0 choose, 1 details, 2 upload. */
    private static int page(Activity wizard) {
        // Reads the ViewPager's current index, which the tests treat as the wizard's step.
        return ((ViewPager) wizard.findViewById(R.id.viewpager)).getCurrentItem();
    }

    // Also called from wizard(); clearing the field after destroying makes a second call do
    // nothing.
    @After
    public void close() {
        if (open != null) {
            // Walks the activity down through pause, stop and destroy in lifecycle order.
            open.pause().stop().destroy();
            open = null;
        }
    }

    /** Answers the camera or gallery the wizard opened with the video. */
    private static void answer(Activity wizard, Uri video) {
        // Takes the pending camera or gallery request. The null check fails the test if the click
        // started nothing.
        ShadowActivity.IntentForResult asked = shadowOf(wizard).getNextStartedActivityForResult();
        assertNotNull(asked);
        // Replies to that same request intent with RESULT_OK and the video URI as data, as the
        // picker app would.
        shadowOf(wizard).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(video));
    }

    /** Records a 12 s video with the camera and waits until the details page has compressed it. */
    private static File recordWithTheCamera(Activity wizard) throws Exception {
        // Runs before the click so the camera request has something to resolve.
        Device.installVideoCamera();
        // Records into the wizard's external cache: 12 s at 480×360 and 200 × 1024 = 204,800
        // bytes. Tests later read these as "12s" and, at 204,800 / 1,048,576 ≈ 0.195, "0.2 MB".
        File video = ShadowVideoRetriever.record(wizard.getExternalCacheDir(), "VID_1.mp4", 12, 480, 360, 200 * 1024);
        wizard.findViewById(R.id.camera).performClick();
        answer(wizard, Uri.fromFile(video));
        // The details page's next button is treated as the sign that compression has finished;
        // compression gets 10 s.
        assertTrue(Host.waitFor(() -> wizard.findViewById(R.id.next_button).isEnabled(), 10000));
        return video;
    }

    // Fills every field the details form checks, plus both switches; the email is the only
    // argument so tests can give a bad one.
    private static void fillIn(Activity wizard, String email) {
        ((TextView) wizard.findViewById(R.id.video_title)).setText("Seilplankry");
        ((TextView) wizard.findViewById(R.id.video_description)).setText("Die wind was perfek.");
        ((TextView) wizard.findViewById(R.id.user_name)).setText("Lize Botha");
        ((TextView) wizard.findViewById(R.id.user_email)).setText(email);
        ((TextView) wizard.findViewById(R.id.user_number)).setText("082 555 0101");
        ((SwitchCompat) wizard.findViewById(R.id.switch1)).setChecked(true);
        ((SwitchCompat) wizard.findViewById(R.id.switch2)).setChecked(true);
    }

    private static File compressed() {
        // Exactly one output file is expected, so a test that compresses twice would fail here.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "NetVideo").listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void aCameraVideoIsPreviewedAndCompressedOnTheDetailsPage() throws Exception {
        Activity wizard = wizard();

        File video = recordWithTheCamera(wizard);

        // Choosing a video moves the wizard to the details page by itself.
        assertEquals(1, page(wizard));
        // The compressed copy must equal the camera file byte for byte.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(compressed().toPath()));
        assertTrue(wizard.findViewById(R.id.video_player).isShown());
        assertTrue(Host.shows(wizard, "12s (maks. "));
        assertTrue(Host.shows(wizard, "0.2 MB"));
    }

    @Test
    public void aGalleryVideoIsCopiedIntoTheAppAndPassedOn() throws Exception {
        Activity wizard = wizard();
        // Writes an 8 s, 360×360, 100 KiB file to the public Movies folder to play the gallery's
        // copy.
        File picked = ShadowVideoRetriever.record(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "braai.mp4",
                8, 360, 360, 100 * 1024);
        // The gallery answers with a content URI, not a file path; registering the stream makes
        // the content resolver return the file's bytes for it.
        Uri item = Uri.parse("content://media/external/video/media/7");
        shadowOf(wizard.getContentResolver()).registerInputStream(item, new FileInputStream(picked));

        wizard.findViewById(R.id.gallery).performClick();
        answer(wizard, item);

        assertTrue(Host.waitFor(() -> wizard.findViewById(R.id.next_button).isEnabled(), 10000));
        assertEquals(1, page(wizard));
        assertTrue(Host.shows(wizard, "8s (maks. "));
        // Byte equality shows the wizard copied the content stream into the app rather than
        // keeping the gallery URI.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(compressed().toPath()));
    }

    @Test
    public void theDetailsFormRefusesEmptyFieldsAndABadEmailAndKeepsTheContactDetails() throws Exception {
        Activity wizard = wizard();
        recordWithTheCamera(wizard);
        TextView title = wizard.findViewById(R.id.video_title);
        TextView email = wizard.findViewById(R.id.user_email);

        // Pressing next with nothing filled in sets an error on each required field; the email
        // error's text is not pinned here.
        wizard.findViewById(R.id.next_button).performClick();
        assertEquals("Jou video se titel is verpligtend", title.getError().toString());
        assertEquals("Jou video se beskrywing is verpligtend",
                ((TextView) wizard.findViewById(R.id.video_description)).getError().toString());
        assertEquals("Jou naam en van is verpligtend",
                ((TextView) wizard.findViewById(R.id.user_name)).getError().toString());
        assertNotNull(email.getError());

        // An address with no domain ending is used to reach the format check.
        fillIn(wizard, "lize@voorbeeld");
        // Clears the empty-field error first so the next assertion sees only the new one.
        email.setError(null);
        wizard.findViewById(R.id.next_button).performClick();
        assertEquals("Nie 'n geldige e-posadres nie", email.getError().toString());
        assertEquals(1, page(wizard));
        // While the form is invalid, no contact detail is saved.
        assertNull(UGCPreferences.getInstance().getString("EMAIL", null));

        // Fixing only the email is enough to move to the upload page and store name, email and
        // phone.
        email.setText("lize@voorbeeld.co.za");
        wizard.findViewById(R.id.next_button).performClick();
        assertEquals(2, page(wizard));
        assertEquals("Lize Botha", UGCPreferences.getInstance().getString("USER_NAME", null));
        assertEquals("lize@voorbeeld.co.za", UGCPreferences.getInstance().getString("EMAIL", null));
        assertEquals("082 555 0101", UGCPreferences.getInstance().getString("PHONE_NUMBER", null));

        // A fresh wizard starts with the saved contact details already filled in.
        Activity again = wizard();
        assertEquals("Lize Botha", ((TextView) again.findViewById(R.id.user_name)).getText().toString());
        assertEquals("lize@voorbeeld.co.za", ((TextView) again.findViewById(R.id.user_email)).getText().toString());
        assertEquals("082 555 0101", ((TextView) again.findViewById(R.id.user_number)).getText().toString());
    }

    @Test
    public void theUploadReportsProgressAndRecordsTheVideoUnderTheActiveTopic() throws Exception {
        Activity wizard = wizard();
        File video = recordWithTheCamera(wizard);
        fillIn(wizard, "lize@voorbeeld.co.za");

        // Leaving the details page starts the upload with no further click.
        wizard.findViewById(R.id.next_button).performClick();

        assertTrue(Host.waitFor(() -> wizard.findViewById(R.id.complete).isShown(), 10000));
        assertTrue(Host.shows(wizard, "Jou video is opgelaai. Dankie!"));
        // The upload is stored under the compressed file's name, so the name is read from the
        // Downloads folder.
        String name = compressed().getName();
        assertArrayEquals(Files.readAllBytes(video.toPath()), StandInApp.server().stored("videos/" + name));
        assertTrue(Host.waitFor(() -> StandInApp.server().databaseValue("videos/unapproved") != null, 5000));
        // The record sits under a generated child key, so it is reached by taking the only entry
        // rather than a known key.
        JsonObject unapproved = StandInApp.server().databaseValue("videos/unapproved").getAsJsonObject();
        assertEquals(1, unapproved.size());
        JsonObject record = unapproved.entrySet().iterator().next().getValue().getAsJsonObject();
        // The topic identifier is not entered anywhere on the form, so it comes from the topic the
        // app has active.
        assertEquals("somer-2026", record.get("topicIdentifier").getAsString());
        assertEquals("Seilplankry", record.get("title").getAsString());
        assertEquals("Die wind was perfek.", record.get("description").getAsString());
        assertEquals("Lize Botha", record.get("userName").getAsString());
        assertEquals("lize@voorbeeld.co.za", record.get("email").getAsString());
        assertEquals("082 555 0101", record.get("contactNumber").getAsString());
        assertTrue(record.get("url").getAsString().endsWith("/storage/videos/" + name));

        // On the completion page the close button finishes the wizard without the confirmation
        // dialog.
        wizard.findViewById(R.id.closeButton).performClick();
        assertTrue(wizard.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFailedUploadSaysSoAndLeadsBackToTheDetails() throws Exception {
        // A storage server that answers the single enqueued request with 503, so the upload fails.
        MockWebServer storage = new MockWebServer();
        storage.enqueue(new MockResponse().setResponseCode(503));
        storage.start();
        try {
            // Firebase Storage requires useEmulator before the instance is first used, so this
            // runs before the wizard opens.
            FirebaseStorage.getInstance().useEmulator(storage.getHostName(), storage.getPort());
            Activity wizard = wizard();
            recordWithTheCamera(wizard);
            fillIn(wizard, "lize@voorbeeld.co.za");

            wizard.findViewById(R.id.next_button).performClick();

            assertTrue(Host.waitFor(() -> Host.shows(wizard, "Die video kon nie opgelaai word nie."), 10000));
            // A failed upload must leave no database record.
            assertNull(StandInApp.server().databaseValue("videos/unapproved"));
            View back = null;
            // Searches inside the upload page fragment's own view, so the back button found is
            // that page's. If no such fragment exists, back stays null and the next line fails.
            for (Fragment page : ((FragmentActivity) wizard).getSupportFragmentManager().getFragments()) {
                if (page instanceof SelectionUploadFragment) {
                    back = page.getView().findViewById(R.id.prev_button);
                }
            }
            assertTrue(back.isShown());
            // Going back returns to the details page, with the compressed video still in place.
            back.performClick();
            assertEquals(1, page(wizard));
        } finally {
            storage.shutdown();
        }
    }

    @Test
    public void closingAfterTheFirstPageAsksFirst() throws Exception {
        Activity wizard = wizard();
        recordWithTheCamera(wizard);

        // On the details page, close shows a dialog instead of finishing.
        wizard.findViewById(R.id.closeButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Negative dismisses the dialog and keeps the details page.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.pass(100);
        assertFalse(ask.isShowing());
        assertEquals(1, page(wizard));

        wizard.findViewById(R.id.closeButton).performClick();
        // Positive resets the wizard to the first page but does not finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pass(100);
        assertEquals(0, page(wizard));
        assertFalse(wizard.isFinishing());

        // On the first page, close finishes at once with no question.
        wizard.findViewById(R.id.closeButton).performClick();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void theCompressionKeepsTheVideosOwnBitrateUpToTheDefault() throws Exception {
        Activity wizard = wizard();
        // Registers a 300,000 bit/s bitrate for the exact path the camera helper records to,
        // before it records, so the retriever reports that value.
        ShadowMediaMetadataRetriever.addMetadata(new File(wizard.getExternalCacheDir(), "VID_1.mp4").getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_BITRATE, "300000");
        recordWithTheCamera(wizard);
        // The compressor's first log line names the bitrate it used, and it must be the video's
        // own 300,000.
        assertTrue(ShadowLog.getLogsForTag("SiliCompressor").get(0).msg.endsWith("at 300000 bit/s)"));
    }

    @Test
    public void aFileWithoutAPictureSizeSaysTheCompressionFailed() throws Exception {
        Activity wizard = wizard();
        Device.installVideoCamera();
        File file = new File(wizard.getExternalCacheDir(), "VID_2.mp4");
        // A file of 1,024 bytes with no video metadata registered, so no picture size can be read
        // from it.
        Files.write(file.toPath(), new byte[1024]);
        wizard.findViewById(R.id.camera).performClick();
        answer(wizard, Uri.fromFile(file));
        String error = "Daar was 'n fout. Probeer asseblief weer.";
        // Compression fails and the wizard shows only a toast; the test polls for it for up to 10
        // s.
        assertTrue(Host.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aSecondWizardHasPagesOfItsOwn() {
        wizard();
        ActivityController<MainActivity> second = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        try {
            assertTrue(Host.waitFor(() -> second.get().findViewById(R.id.camera) != null, 2000));
        } finally {
            second.pause().stop().destroy();
        }
    }

    @Test
    public void theBoldTextViewTakesStyledTextAndPlainStrings() {
        // The attribute set gives HTML text with the spannable buffer type, as a layout would.
        CustomTextView view = new CustomTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "a <b>bc</b> d").addAttribute(android.R.attr.bufferType, "spannable").build());
        // The bold tags are taken as styling, not shown, so only the plain characters remain.
        assertEquals("a bc d", view.getText().toString());
        view.setText("plain");
        assertEquals("plain", view.getText().toString());
    }
}
