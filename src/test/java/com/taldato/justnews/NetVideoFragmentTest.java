/*
 * Opens MainActivity, switches to its second tab and checks the NetVideoFragment list, reading
 * each card's texts through Host.texts and the StandInApp server's database, posted bodies and
 * request log. videoTab waits for the Firebase settings and current topic, starts the activity,
 * selects tab 1 and waits until the list holds more than two items. list() looks the fragment up
 * in R.id.content on each call and gives null until a NetVideoFragment with a view is there.
 * cards() and card() scroll every position into place first, because the layout manager has no
 * view for positions off screen.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taldato.host.Device;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.preferences.AppPreferences;
import com.taldato.util.Constants;
import com.taldato.util.FirebaseUtil;
import com.taldato.util.NetworkStateChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Video tab (job 9): NetVideoFragment with its video cards and topic card, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class NetVideoFragmentTest {

    /** Opens the main screen, with the launch extras, on its Video tab and waits for the videos. */
    private static Activity videoTab(Intent launch) {
        // The app reads the settings and the active topic when it starts.
        assertTrue(Host.waitFor(() -> FirebaseUtil.getSettings() != null
                && FirebaseUtil.getCurrentTopicIdentifier() != null, 5000));
        // The launch intent can carry a pushed video id under PUSH_BUNDLE_ARTICLE_ID.
        Activity main = Host.start(launch).get();
        Host.pass(500);
        ((TabLayout) main.findViewById(R.id.bottomTabLayout)).getTabAt(1).select();
        // list(main) is checked for null first because list() returns null until the Video
        // fragment has a view.
        assertTrue(Host.waitFor(() -> list(main) != null && list(main).getAdapter().getItemCount() > 2, 10000));
        return main;
    }

    private static Activity videoTab() {
        return videoTab(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The Video tab's list, once the tab shows. */
    private static RecyclerView list(Activity main) {
        // R.id.content holds whichever tab's fragment is shown, so the instanceof check below is
        // needed.
        Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
        return shown instanceof NetVideoFragment && shown.getView() != null
                ? shown.getView().findViewById(R.id.recycler_view) : null;
    }

    /** The texts of the list's cards from the top, one string per card. */
    private static List<String> cards(Activity main) {
        RecyclerView list = list(main);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        List<String> cards = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Scrolling the item to the top with offset 0 gives it a laid-out view; the 50 ms pass
            // lets the layout run.
            layout.scrollToPositionWithOffset(position, 0);
            Host.pass(50);
            // One string per card, with its texts joined by " | ", for example "Hond leer swem |
            // Rex se eerste swemles. | Stemme 21 | Mia".
            cards.add(String.join(" | ", Host.texts(layout.findViewByPosition(position))));
        }
        // Scrolling back to the top leaves the list where it started for later steps.
        layout.scrollToPositionWithOffset(0, 0);
        Host.pass(50);
        return cards;
    }

    private static View card(Activity main, String text) {
        RecyclerView list = list(main);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            layout.scrollToPositionWithOffset(position, 0);
            Host.pass(50);
            View card = layout.findViewByPosition(position);
            // Here the texts are joined with a single space, so the search text can match across
            // neighbouring views.
            if (String.join(" ", Host.texts(card)).contains(text)) {
                return card;
            }
        }
        // Fails the test with the missing text instead of returning null.
        throw new AssertionError("No card shows " + text);
    }

    private static int votes(String video) {
        // Reads the vote count the server stores for one video id.
        return StandInApp.server().databaseValue("videos/approved/" + video + "/votes").getAsInt();
    }

    @Test
    public void listsTheEnabledVideosInRankOrderUnderTheTopicCard() {
        List<String> cards = cards(videoTab());

        // Six items: items 1 to 4 are checked by text below, and items 0 and 5 are not.
        assertEquals(6, cards.size());
        // The topic card comes first, above the videos.
        assertTrue(cards.get(1), cards.get(1).contains("Wys ons jou somer | Laai 'n video op van jou beste somerdag. | Laai op"));
        assertTrue(cards.get(2), cards.get(2).contains("Somer | My eerste keer op 'n surfplank | Muizenberg in die somer. | Stemme 14 | Lize"));
        assertTrue(cards.get(3), cards.get(3).contains("Ons braai in die reën"));
        assertTrue(cards.get(4), cards.get(4).contains("Troeteldiere | Hond leer swem | Rex se eerste swemles. | Stemme 21 | Mia"));
        // The video that is not enabled stays out of the feed.
        assertFalse(String.join(" ", cards).contains("Nie goedgekeur nie"));
        // The request log is the failure message; the feed is read with an orderBy query.
        assertTrue(StandInApp.server().requests.toString(),
                StandInApp.server().requests.stream().anyMatch(r -> r.startsWith("GET /videos/approved.json?orderBy=")));
    }

    @Test
    public void pinsThePushedVideoAboveTheTopicCard() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Constants.PUSH_BUNDLE_ARTICLE_ID, "-NvA3");

        List<String> cards = cards(videoTab(push));

        // The pushed video "-NvA3" moves to position 1, pushing the topic card down to 2.
        assertTrue(cards.get(1), cards.get(1).contains("Hond leer swem"));
        assertTrue(cards.get(2), cards.get(2).contains("Wys ons jou somer"));
        // The pinned video is not repeated at its usual place.
        assertEquals(1, cards.stream().filter(c -> c.contains("Hond leer swem")).count());
    }

    @Test
    public void aPushedVideoOutsideTheListIsReadOnItsOwnAndAMissingOneGetsThePushMissedCard() {
        // -NvA4 is not enabled, so the feed leaves it out; the push still shows it.
        Intent disabled = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Constants.PUSH_BUNDLE_ARTICLE_ID, "-NvA4");
        // A pushed id left out of the feed is still shown at position 1.
        assertTrue(cards(videoTab(disabled)).get(1).contains("Nie goedgekeur nie"));

        Intent missing = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Constants.PUSH_BUNDLE_ARTICLE_ID, "-Nope");
        List<String> cards = cards(videoTab(missing));
        // An id that is not in the feed is fetched by its own path.
        assertTrue(StandInApp.server().requests.contains("GET /videos/approved/-Nope.json"));
        assertTrue(cards.get(1), cards.get(1).contains("kon nie gelaai word nie"));
        // Seven items: the six of the plain list plus the card for the missed push.
        assertEquals(7, cards.size());
    }

    @Test
    public void aVoteReachesTheServerAndTheCountFollows() {
        Activity main = videoTab();
        View surf = card(main, "surfplank");
        TextView count = surf.findViewById(R.id.article_voteCount);

        // The first tap counts up at once in the card, from 14 to 15, before the server answers.
        surf.findViewById(R.id.containerReactBtn).performClick();
        assertEquals("Stemme 15", count.getText().toString());
        // The server's count catches up asynchronously.
        assertTrue(Host.waitFor(() -> votes("-NvA1") == 15, 5000));
        // The posted vote bodies are kept in order, so index 0 is the first tap.
        JsonObject vote = StandInApp.server().posted.get("votes").get(0).getAsJsonObject();
        assertEquals("-NvA1", vote.get("firebase_id").getAsString());
        assertEquals("up", vote.get("vote_action").getAsString());

        // A second tap undoes the vote, sets the count back to 14 and posts "unvote".
        surf.findViewById(R.id.containerReactBtn).performClick();
        assertEquals("Stemme 14", count.getText().toString());
        assertTrue(Host.waitFor(() -> votes("-NvA1") == 14, 5000));
        assertEquals("unvote", StandInApp.server().posted.get("votes").get(1).getAsJsonObject()
                .get("vote_action").getAsString());
    }

    @Test
    public void theTopicCardOpensTheWizardAndCloses() {
        Activity main = videoTab();
        View topic = card(main, "Wys ons jou somer");

        // The upload button opens the ugc module's MainActivity, not this package's.
        topic.findViewById(R.id.upload).performClick();
        assertEquals(com.taldato.ugc.MainActivity.class.getName(),
                Host.nextStartedActivity(1000).getComponent().getClassName());

        topic.findViewById(R.id.close).performClick();
        assertFalse(topic.findViewById(R.id.topic_component_container).isShown());
        // The preference is read with a default of true, so it must have been written as false.
        assertFalse(AppPreferences.getInstance().getBoolean("showTopicComponent", true));
    }

    @Test
    public void offlineShowsTheOfflineScreen() {
        Activity main = videoTab();

        // The connection is dropped while the Video tab is showing.
        Device.network(false, false);

        assertTrue(Host.waitFor(() -> Host.shows(main, "INTERNETKONNEKSIE ONDERBREEK"), 5000));
        Device.network(true, false);
    }

    @Test
    public void leavingTheVideoTabUnregistersItsNetworkReceivers() throws Exception {
        Activity main = videoTab();
        // Counts are taken before the tab is left: system NetworkStateChangeReceivers, and the
        // fragment's receivers of the app-local broadcast.
        long system = networkReceivers(null), local = networkReceivers(main);

        ((TabLayout) main.findViewById(R.id.bottomTabLayout)).getTabAt(3).select();
        // Selecting tab 3 replaces the Video fragment; the 500 ms pass lets the swap finish.
        Host.pass(500);

        // Leaving the tab removes exactly one receiver of each kind.
        assertEquals(system - 1, networkReceivers(null));
        assertEquals(local - 1, networkReceivers(main));
    }

    /** The system's NetworkStateChangeReceivers (null), or the Video tab's receivers of the app-local broadcast. */
    private static long networkReceivers(Activity local) throws Exception {
        if (local == null) {
            // Counts the application's registered receivers that are NetworkStateChangeReceivers.
            return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .filter(w -> w.getBroadcastReceiver() instanceof NetworkStateChangeReceiver).count();
        }
        // LocalBroadcastManager keeps its receivers in the private map mReceivers, keyed by
        // receiver, so reflection is needed to read it.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        // getEnclosingClass picks out receivers declared inside NetVideoFragment, whether as
        // anonymous or as inner classes.
        return ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(local))).keySet().stream()
                .filter(r -> r.getClass().getEnclosingClass() == NetVideoFragment.class).count();
    }

    @Test
    public void theUploadMenuItemFollowsTheSettings() {
        Activity main = videoTab();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_upload).isVisible());
        // performIdentifierAction runs the menu item as if it had been tapped.
        toolbar.getMenu().performIdentifierAction(R.id.action_upload, 0);
        assertEquals(com.taldato.ugc.MainActivity.class.getName(),
                Host.nextStartedActivity(1000).getComponent().getClassName());

        // The setting is written through the Firebase client; the wait below holds until the
        // server stores false, and only then are the settings fetched again.
        FirebaseDatabase.getInstance().getReference("settings/allowVideoUploads").setValue(false);
        assertTrue(Host.waitFor(() -> {
            JsonElement allow = StandInApp.server().databaseValue("settings/allowVideoUploads");
            return allow != null && !allow.getAsBoolean();
        }, 5000));
        FirebaseUtil.initSettings();
        assertTrue(Host.waitFor(() -> !FirebaseUtil.getSettings().getAllowVideoUploads(), 5000));
        // The menu is rebuilt with the new setting; the 100 ms pass lets that happen.
        main.invalidateOptionsMenu();
        Host.pass(100);

        assertFalse(toolbar.getMenu().findItem(R.id.action_upload).isVisible());
    }
}
