/*
 * Robolectric tests that resolve a browsable VIEW link through the package manager, launch the
 * activity it resolves to and follow the intent that activity starts. open() checks that the link
 * reaches DeepLinkActivity and returns the next started intent, which the tests expect to target
 * SplashActivity with extras parsed from the link. main() then replays that intent into
 * MainActivity and waits for the feed to render, so the selected tab and the first card can be
 * checked.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 16: a link to an article opens the app on it; a link marked ref=fb opens the Video tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class DeepLinkActivityTest {

    /** Opens the link as a browser does, through the activity the manifest's intent filter names. */
    private static Intent open(String url) {
        // The BROWSABLE category is part of the match, because a browser resolves links only to
        // filters that declare it, so without it the lookup could land elsewhere or on nothing.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // If no filter matched, handler is null and this line fails the test with a
        // NullPointerException rather than an assertion message.
        assertEquals(DeepLinkActivity.class.getName(), handler.activityInfo.name);
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        // Waits up to 2000 ms for DeepLinkActivity to start another activity, and returns that
        // intent with the extras it built from the link.
        return Host.nextStartedActivity(2000);
    }

    /** The main screen as the splash opens it with the link's extras, once its list shows the text. */
    private static MainActivity main(Intent splash, String text) {
        // Copies the splash intent, extras included, and swaps only its target class, so
        // MainActivity receives exactly what the splash would pass on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(splash).setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Waits up to 10 s, since the list fills from the server off the main thread.
        assertTrue(Host.waitFor(() -> Host.shows(main, text), 10000));
        return main;
    }

    private static int selectedTab(MainActivity main) {
        return ((TabLayout) main.findViewById(R.id.bottomTabLayout)).getSelectedTabPosition();
    }

    /** The texts of the list's first card below the app-version row. */
    private static String firstCard(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Child 0 is the app-version row, so child 1 is the first content card; this reads
        // laid-out children, not adapter positions.
        return String.join(" ", Host.texts(list.getChildAt(1)));
    }

    @Test
    public void aLinkToAnArticleOpensTheNewsWithThatArticleOnTop() {
        Intent splash = open("https://www.netnuus.example/nuus-0008");

        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The path segment after the host becomes articleId, and with no query string urlquery
        // stays null.
        assertEquals("nuus-0008", splash.getStringExtra("articleId"));
        assertNull(splash.getStringExtra("urlquery"));
        MainActivity main = main(splash, "Nuwe treindiens");
        assertEquals(0, selectedTab(main));
        assertTrue(firstCard(main).contains("Nuwe treindiens tussen Pretoria en Johannesburg"));
    }

    @Test
    public void aLinkWithRefFbOpensTheVideoTabWithThatVideoOnTop() {
        Intent splash = open("http://www.netnuus.example/-NvA2?ref=fb");

        assertEquals("-NvA2", splash.getStringExtra("articleId"));
        // The query string is passed on unparsed, and ref=fb is what selects tab 1 below.
        assertEquals("ref=fb", splash.getStringExtra("urlquery"));
        MainActivity main = main(splash, "Ons braai in die reën");
        assertEquals(1, selectedTab(main));
        // A request for the approved-videos list shows that the Video tab actually loaded its
        // data, not just that it was highlighted.
        assertTrue(StandInApp.server().requests.stream().anyMatch(r -> r.startsWith("GET /videos/approved.json")));
    }
}
