/*
 * Exercises the video cards' inline players and the fullscreen screens they launch, with the main
 * activity started after the simulated network is set. The card helper scrolls the shown tab's
 * list item by item until a card's text matches, and retries for up to ten seconds. The fullscreen
 * tests let a card run for 2.5 s and tap its overlay. They then check that the started intent
 * carries a currentTime of at least one second and that the fullscreen player resumes from it. For
 * reader videos, whether the YouTube app is installed decides between the in-app fullscreen player
 * and a plain view intent on the watch page.
 */
package com.taldato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.netnuus.android.R;
import com.taldato.host.Device;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.justnews.FbFullscreen;
import com.taldato.justnews.MainActivity;
import com.taldato.justnews.YtFullscreen;
import com.taldato.rest.model.Article;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The video cards' players (job 9): inline playback and the fullscreen players they open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class MediaManagerTest {

    /**
     * Package name installed on the simulated device; its presence changes which screen a YouTube
     * card opens.
     */
    private static final String YOUTUBE = "com.google.android.youtube";

    private Activity main;

    @Before
    public void openTheNewsOnWifi() {
        // Sets the simulated network before the main activity starts, so the feed loads under that
        // state.
        Device.network(true, true);
        main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    /** Scrolls the shown tab's list until a card showing the text is at its top, and answers the card. */
    private View card(String text) {
        // Ten-second deadline for the whole search; each round walks every adapter position once
        // and then waits 200 ms.
        long end = System.currentTimeMillis() + 10000;
        do {
            // The content fragment or its view may not exist yet. In that case the list is null,
            // and the loop only waits and tries again.
            Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
            RecyclerView list = shown != null && shown.getView() != null
                    ? shown.getView().findViewById(R.id.recycler_view) : null;
            if (list != null) {
                LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
                for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                    // Puts the position at the top and waits 50 ms so it is laid out;
                    // findViewByPosition returns null for an item with no view.
                    layout.scrollToPositionWithOffset(position, 0);
                    Host.pass(50);
                    View card = layout.findViewByPosition(position);
                    // All texts of the card are joined, so the search phrase can match anywhere in
                    // the card.
                    if (card != null && String.join(" ", Host.texts(card)).contains(text)) {
                        return card;
                    }
                }
            }
            Host.pass(200);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("No card shows " + text);
    }

    private static String time(int millis) {
        // Formats milliseconds as minutes:seconds with two-digit seconds; for example, 75300 gives
        // 75300/60000 = 1 and 75300/1000 % 60 = 15, so "1:15".
        return String.format(Locale.ROOT, "%d:%02d", millis / 60000, millis / 1000 % 60);
    }

    @Test
    public void aYouTubeCardOpensFullscreenWhereItWas() {
        Device.installApp(YOUTUBE);
        View card = card("Walvisse");
        // Lets the inline player run long enough for the handed-over position to reach the
        // one-second minimum checked below.
        Host.pass(2500);

        card.findViewById(R.id.overlay).performClick();
        Intent fullscreen = Host.nextStartedActivity(1000);

        assertEquals(YtFullscreen.class.getName(), fullscreen.getComponent().getClassName());
        int at = fullscreen.getIntExtra("currentTime", -1);
        // A position of at least 1000 shows the playback point was carried over and did not
        // restart from zero.
        assertTrue("currentTime " + at, at >= 1000);
        Activity player = Host.start(fullscreen).get();
        // The fullscreen player must show the handed-over time; for example, 2500 ms shows as
        // "0:02".
        assertTrue(Host.waitFor(() -> Host.shows(player, time(at)), 2000));
    }

    @Test
    public void aFacebookVideoCardOpensFullscreenWhereItWas() {
        View card = card("brandweer");
        Host.pass(2500);

        card.findViewById(R.id.overlay).performClick();
        Intent fullscreen = Host.nextStartedActivity(1000);

        assertEquals(FbFullscreen.class.getName(), fullscreen.getComponent().getClassName());
        int at = fullscreen.getIntExtra("currentTime", -1);
        assertTrue("currentTime " + at, at >= 1000);
        ActivityController<Activity> screen = Host.start(fullscreen);
        FacebookVideoPlayer player = screen.get().findViewById(R.id.fbVideoPlayer);
        assertTrue(Host.waitFor(player::isPlaying, 2000));
        // The fullscreen player must resume within one second after the handed-over position, not
        // before it.
        assertTrue(player.getCurrentPosition() + " after " + at,
                player.getCurrentPosition() >= at && player.getCurrentPosition() < at + 1000);

        // Away and back: the player can still play.
        screen.pause().stop().restart().start().resume();
        // After a full trip through pause, stop, restart, start and resume, the same player view
        // must still report itself prepared.
        assertTrue(player.isPrepared());
    }

    @Test
    public void aFacebookVideoWithoutAnArticleImageIsStillPrepared() {
        // Builds a MediaManager directly on the main activity, with an article that has only an id
        // and no image.
        MediaManager media = new MediaManager(main);
        Article article = new Article();
        article.setArticleId("nuus-0009");
        media.inflateFacebookVideo("https://www.facebook.com/netnuus/videos/2101234567890/", article);

        FacebookVideoPlayer player = media.findViewById(R.id.fbVideoPlayer);
        assertTrue(Host.waitFor(player::isPrepared, 5000));
    }

    @Test
    public void aReaderVideoOpensFullscreenWithTheYouTubeAppAndItsWatchPageWithout() {
        ((TabLayout) main.findViewById(R.id.bottomTabLayout)).getTabAt(1).select();
        // Without the YouTube app, the reader card's tap yields a plain view intent on the watch
        // page.
        card("surfplank").findViewById(R.id.overlay).performClick();
        Intent watch = Host.nextStartedActivity(1000);
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", watch.getDataString());

        // After the install, the tab is left and selected again, so the card tapped next is one
        // shown after the app was present.
        Device.installApp(YOUTUBE);
        ((TabLayout) main.findViewById(R.id.bottomTabLayout)).getTabAt(0).select();
        Host.pass(300);
        ((TabLayout) main.findViewById(R.id.bottomTabLayout)).getTabAt(1).select();
        Host.pass(300);
        card("surfplank").findViewById(R.id.overlay).performClick();
        Intent fullscreen = Host.nextStartedActivity(1000);
        assertEquals(YtFullscreen.class.getName(), fullscreen.getComponent().getClassName());
        // The id extra equals the v parameter of the watch URL above.
        assertEquals("M7lc1UVf-VE", fullscreen.getStringExtra("id"));
    }
}
