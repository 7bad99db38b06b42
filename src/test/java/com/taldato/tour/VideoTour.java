package com.taldato.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.taldato.host.Device;
import com.taldato.host.Host;
import com.taldato.host.ShadowVideoRetriever;
import com.taldato.host.StandInApp;
import com.taldato.justnews.MainActivity;
import com.taldato.errorscreen.utils.ErrorUtils;
import com.taldato.justnews.R;
import com.taldato.util.Constants;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 9 and 10: inline news videos and their fullscreen players, the Video tab (videos, topic card, votes, upload
 * menu, offline screen, a pushed video pinned) and the upload wizard from the camera and the gallery.
 */
public final class VideoTour {

    private static final String YOUTUBE = "com.google.android.youtube";

    private VideoTour() {
    }

    public static void run(Tour tour) throws Exception {
        Activity main = tour.main;
        tour.say("The device has the YouTube app and is on Wi-Fi, so news videos play inline");
        Device.installApp(YOUTUBE);
        Device.network(true, true);

        RecyclerView news = main.findViewById(R.id.recycler_view);
        playThenOpenFullscreen(tour, main, news, "Walvisse", "news YouTube card playing", "YouTube fullscreen");
        playThenOpenFullscreen(tour, main, news, "brandweer", "news Facebook video card playing", "Facebook fullscreen");
        news.scrollToPosition(0);

        tour.say("The Video tab");
        TabLayout tabs = main.findViewById(R.id.bottomTabLayout);
        tabs.getTabAt(1).select();
        Host.waitFor(() -> Host.shows(main, "surfplank"), 10000);
        Host.pass(1000);
        tour.see(main, "video feed");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        tour.say("Upload menu item shown (settings allowVideoUploads="
                + StandInApp.server().databaseValue("settings/allowVideoUploads") + "): "
                + toolbar.getMenu().findItem(R.id.action_upload).isVisible());
        RecyclerView videos = main.findViewById(R.id.recycler_view);
        View surf = card(videos, "surfplank");
        tour.see(main, "video feed videos");

        surf.findViewById(R.id.containerReactBtn).performClick();
        Host.waitFor(() -> votes("-NvA1") == 15, 5000);
        tour.see(main, "video voted");
        tour.say("The server counts " + votes("-NvA1") + " votes for -NvA1");
        surf.findViewById(R.id.containerReactBtn).performClick();
        Host.waitFor(() -> votes("-NvA1") == 14, 5000);
        tour.say("Vote taken back: the card shows " + ((TextView) surf.findViewById(R.id.article_voteCount)).getText()
                + ", the server counts " + votes("-NvA1"));

        tour.say("The connection drops");
        Device.network(false, false);
        Host.waitFor(() -> Host.shows(main, "INTERNETKONNEKSIE ONDERBREEK"), 5000);
        tour.see(main, "video feed offline");
        Device.network(true, true);
        Host.pass(1000);
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        tour.say("Back online, offline screens still up: " + fragments.getFragments().stream()
                .filter(f -> ErrorUtils.ERROR_FRAGMENT_TAG.equals(f.getTag())).count()
                + " (each connectivity receiver the app left registered stacked one, and the return takes one away);"
                + " the tour takes them away for what follows");
        while (fragments.findFragmentByTag(ErrorUtils.ERROR_FRAGMENT_TAG) != null) {
            ErrorUtils.checkAndRemoveErrorFragment(fragments);
            Host.pass(100);
        }

        tour.say("Upload a video: the upload menu item, then the camera");
        toolbar.getMenu().performIdentifierAction(R.id.action_upload, 0);
        Intent upload = Host.nextStartedActivity(5000);
        Host.cover(main);
        Activity wizard = tour.show(upload, "upload wizard", 500);
        Device.installVideoCamera();
        File recorded = ShadowVideoRetriever.record(wizard.getExternalCacheDir(), "VID_20260101_120000.mp4",
                12, 480, 360, 300 * 1024);
        wizard.findViewById(R.id.camera).performClick();
        answer(wizard, Uri.fromFile(recorded));
        Host.waitFor(() -> wizard.findViewById(R.id.next_button).isEnabled(), 10000);
        File[] compressed = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "NetVideo").listFiles();
        tour.say("The camera's " + recorded.getName() + " (" + recorded.length() + " bytes) went to the details page"
                + " and was compressed to " + compressed[0] + " (" + compressed[0].length() + " bytes: the"
                + " SiliCompressor stand-in copies it unchanged and says so in the log)");
        tour.see(wizard, "upload details with the preview");

        TextView title = wizard.findViewById(R.id.video_title);
        TextView description = wizard.findViewById(R.id.video_description);
        TextView name = wizard.findViewById(R.id.user_name);
        TextView email = wizard.findViewById(R.id.user_email);
        TextView phone = wizard.findViewById(R.id.user_number);
        wizard.findViewById(R.id.next_button).performClick();
        tour.say("Next with an empty form: title \"" + title.getError() + "\", description \""
                + description.getError() + "\", name \"" + name.getError() + "\", email \"" + email.getError()
                + "\"; the wizard stays on page " + page(wizard));
        title.setText("Seilplankry by Langebaan");
        description.setText("Die wind was perfek vir die eerste keer.");
        name.setText("Lize Botha");
        email.setText("lize@voorbeeld");
        phone.setText("082 555 0101");
        ((SwitchCompat) wizard.findViewById(R.id.switch1)).setChecked(true);
        ((SwitchCompat) wizard.findViewById(R.id.switch2)).setChecked(true);
        title.setError(null);
        description.setError(null);
        name.setError(null);
        email.setError(null);
        wizard.findViewById(R.id.next_button).performClick();
        tour.say("Next with the email " + email.getText() + ": \"" + email.getError() + "\"");
        tour.see(wizard, "upload details filled in");

        email.setText("lize@voorbeeld.co.za");
        wizard.findViewById(R.id.next_button).performClick();
        TextView percentage = wizard.findViewById(R.id.upload_percentage);
        View complete = wizard.findViewById(R.id.complete);
        List<String> progress = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (complete.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            } else {
                looper.runOneTask();
            }
            String shown = percentage.getText().toString();
            if (!progress.contains(shown)) {
                progress.add(shown);
            }
        }
        tour.say("Upload progress shown: " + String.join(", ", progress));
        Host.waitFor(() -> StandInApp.server().databaseValue("videos/unapproved") != null, 5000);
        tour.see(wizard, "upload done");
        JsonElement unapproved = StandInApp.server().databaseValue("videos/unapproved");
        String key = unapproved.getAsJsonObject().keySet().iterator().next();
        String url = unapproved.getAsJsonObject().getAsJsonObject(key).get("url").getAsString();
        tour.say("Storage keeps " + StandInApp.server().stored(url.substring(url.indexOf("/storage/") + 9)).length
                + " bytes at " + url + "; the database records videos/unapproved/" + key + " = "
                + unapproved.getAsJsonObject().get(key));
        wizard.findViewById(R.id.closeButton).performClick();
        tour.say("After the upload the close button leaves the wizard: " + wizard.isFinishing());
        Host.returnTo(main, wizard);

        tour.say("The topic card's upload button, then the gallery");
        card(videos, "Wys ons jou somer").findViewById(R.id.upload).performClick();
        Intent uploadAgain = Host.nextStartedActivity(5000);
        Host.cover(main);
        Activity again = tour.show(uploadAgain, "upload wizard from the topic card", 500);
        File picked = ShadowVideoRetriever.record(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "braai.mp4",
                8, 360, 360, 200 * 1024);
        Uri galleryItem = Uri.parse("content://media/external/video/media/7");
        shadowOf(again.getContentResolver()).registerInputStream(galleryItem, new FileInputStream(picked));
        again.findViewById(R.id.gallery).performClick();
        answer(again, galleryItem);
        Host.waitFor(() -> again.findViewById(R.id.next_button).isEnabled(), 10000);
        tour.see(again, "upload details kept");

        again.findViewById(R.id.closeButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        tour.see(ask, "upload close asks");
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tour.say("Go on: the wizard stays on page " + page(again));
        again.findViewById(R.id.closeButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pass(500);
        tour.say("Cancel: the wizard goes back to page " + page(again));
        again.findViewById(R.id.closeButton).performClick();
        tour.say("Close on the first page leaves the wizard: " + again.isFinishing());
        Host.returnTo(main, again);

        tour.say("A launch with a pushed video id (as the splash hands a push on) pins it on the Video tab");
        Intent push = new Intent(main, MainActivity.class).putExtra(Constants.PUSH_BUNDLE_ARTICLE_ID, "-NvA3");
        Host.cover(main);
        Activity pushed = tour.show(push, "main from a video push", 2000);
        ((TabLayout) pushed.findViewById(R.id.bottomTabLayout)).getTabAt(1).select();
        Host.waitFor(() -> Host.shows(pushed, "Hond leer swem"), 10000);
        Host.pass(1000);
        tour.see(pushed, "video feed with the pushed video pinned");
        Host.returnTo(main, pushed);

        tabs.getTabAt(0).select();
        Device.network(true, false);
        Device.removeApp(YOUTUBE);
        Host.pass(1000);
    }

    /** Scrolls the list until a card showing the text is at its top, and answers the card. */
    /**
     * Lets the news card with the given text play inline, taps its overlay and shows the fullscreen player it opens at
     * the card's position, then returns to the news.
     */
    private static void playThenOpenFullscreen(Tour tour, Activity main, RecyclerView news, String text, String cardName,
            String fullscreenName) throws Exception {
        View playing = card(news, text);
        Host.pass(3000);
        tour.see(main, cardName);
        playing.findViewById(R.id.overlay).performClick();
        Intent fullscreen = Host.nextStartedActivity(5000);
        tour.say("Tapped at " + fullscreen.getIntExtra("currentTime", -1) + " ms: "
                + fullscreen.getComponent().getShortClassName() + " opens there");
        Host.cover(main);
        Host.returnTo(main, tour.show(fullscreen, fullscreenName, 0));
    }

    private static View card(RecyclerView list, String text) {
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            layout.scrollToPositionWithOffset(position, 0);
            Host.pass(200);
            View card = layout.findViewByPosition(position);
            if (card != null && String.join(" ", Host.texts(card)).contains(text)) {
                return card;
            }
        }
        throw new IllegalStateException("No card shows " + text);
    }

    /** The camera or gallery the wizard opened answers with the video. */
    private static void answer(Activity wizard, Uri video) {
        ShadowActivity.IntentForResult asked = shadowOf(wizard).getNextStartedActivityForResult();
        shadowOf(wizard).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(video));
        shadowOf(wizard.getApplication()).clearNextStartedActivities();
    }

    /** The page the wizard shows: 0 choose, 1 details, 2 upload. */
    private static int page(Activity wizard) {
        return ((ViewPager) wizard.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static int votes(String video) {
        return StandInApp.server().databaseValue("videos/approved/" + video + "/votes").getAsInt();
    }
}
