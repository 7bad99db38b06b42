/*
 * Checks LiveArticleActivity under Robolectric. setUp builds an Article from JSON whose picture
 * URL points at the StandInApp server, starts the activity with the Article as an intent extra,
 * and waits until the web view has been handed its first HTML page. The tests then read what the
 * web view loaded, the latest toast and the server's request log. The private method
 * getMoreLiveUpdates and the private field timer are reached by reflection, so renaming either one
 * in the activity breaks poll() and timer().
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.rest.model.Article;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Job 6, the live article, for the feed's live article nuus-0002 and its updates on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class LiveArticleActivityTest {

    private ActivityController<LiveArticleActivity> controller;
    private LiveArticleActivity live;
    /**
     * The Robolectric shadow of the activity's R.id.webview records the data and URLs the web view
     * was asked to load, so the tests can read them back.
     */
    private ShadowWebView webView;

    @Before
    public void setUp() {
        // The image URL is built from server().url(), so the picture request goes to the same
        // server as the article calls.
        Article article = new Gson().fromJson("{\"articleId\":\"nuus-0002\",\"title\":\"Regstreeks: Begrotingsrede in die"
                + " parlement\",\"publishDate\":\"2021-04-13 08:00:00 AM\",\"image\":{\"url\":\""
                + StandInApp.server().url() + "images/politiek.png\"},\"articleType\":\"LIVE\"}", Article.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveArticleActivity.class)
                .putExtra(LiveArticleActivity.BUNDLE_ID_ARTICLE, article);
        // setup() takes the activity through create, start and resume, so polling is already
        // running when a test begins; leavingTheScreenStopsPolling depends on that.
        controller = Robolectric.buildActivity(LiveArticleActivity.class, intent).setup();
        live = controller.get();
        webView = shadowOf((WebView) live.findViewById(R.id.webview));
        // Every test begins only after the first page has arrived; without this wait
        // getLastLoadDataWithBaseURL() could still be null.
        assertTrue(Host.waitFor(() -> webView.getLastLoadDataWithBaseURL() != null, 5000));
    }

    @Test
    public void showsTheArticleWithItsUpdates() {
        String page = webView.getLastLoadDataWithBaseURL().data;

        assertTrue(page.contains("<h1>Regstreeks: Begrotingsrede in die parlement</h1>"));
        assertTrue(page.contains("Die parlement is vol; die minister kom binne."));
        assertTrue(page.contains("BTW bly op 15%."));
        // The page is loaded with a fixed base URL, not the server's address.
        assertEquals("http://example.com/", webView.getLastLoadDataWithBaseURL().baseUrl);
        assertFalse(((TextView) live.findViewById(R.id.last_article_time)).getText().toString().isEmpty());
        // The first page comes from the "latest" endpoint for this articleId.
        assertTrue(StandInApp.server().requests.contains("GET /v1/Articles/liveupdate/latest/nuus-0002/"));
    }

    @Test
    public void anArticleWithoutAPictureOrDateStillShowsItsTitle() {
        // Only articleId and title are set, so image, publishDate and articleType stay null when
        // the activity builds the page.
        Article article = new Gson().fromJson("{\"articleId\":\"nuus-0002\",\"title\":\"Regstreeks\"}", Article.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveArticleActivity.class)
                .putExtra(LiveArticleActivity.BUNDLE_ID_ARTICLE, article);
        // This test builds a second activity of its own; the one from setUp stays open alongside
        // it.
        ShadowWebView page = shadowOf((WebView) Robolectric.buildActivity(LiveArticleActivity.class, intent).setup().get()
                .findViewById(R.id.webview));
        assertTrue(Host.waitFor(() -> page.getLastLoadDataWithBaseURL() != null, 5000));

        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("<h1>Regstreeks</h1>"));
    }

    @Test
    public void thePollAppendsOnlyTheNewUpdates() throws Exception {
        // One update is added for nuus-0002 before the poll, so exactly one item is newer than
        // what setUp already shows.
        StandInApp.server().addLiveUpdate("nuus-0002", "Die minister kondig 'n nuwe belastingskaal aan.");

        poll();
        // String.valueOf turns a null last URL into "null", so startsWith does not throw before
        // anything has been loaded by URL.
        assertTrue(Host.waitFor(() -> String.valueOf(webView.getLastLoadedUrl()).startsWith("javascript:"), 5000));

        String appended = webView.getLastLoadedUrl();
        assertTrue(appended.startsWith("javascript:appendText('"));
        assertTrue(appended.endsWith("')"));
        // The apostrophe in "kondig 'n" arrives as \' so it cannot close the single-quoted
        // JavaScript argument; in Java source the backslash is written \\.
        assertTrue(appended.contains("Die minister kondig \\'n nuwe belastingskaal aan."));
        // An update that was already on the page from setUp must not be appended again.
        assertFalse(appended.contains("BTW bly op 15%."));
        assertEquals("Updating article feed", ShadowToast.getTextOfLatestToast());
        // The poll reads page 1 of the "more" endpoint for this article.
        assertTrue(StandInApp.server().requests.contains("GET /v1/Articles/liveupdate/more/nuus-0002/?pageNumber=1"));
    }

    @Test
    public void thePollButtonPausesAndResumesPolling() throws Exception {
        ImageView poll = live.findViewById(R.id.poll);

        // Polling is on after setUp, so the first click pauses it.
        poll.performClick();
        assertEquals("Live updates paused", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_play_circle_outline, shadowOf(poll.getDrawable()).getCreatedFromResId());
        assertNull(timer());
        // A pause and resume, as when the screen turns off and on, must not restart a timer that
        // the user paused.
        controller.pause().resume();
        assertNull("the screen off and on keeps updates paused", timer());

        poll.performClick();
        assertEquals("Live updates started", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_pause, shadowOf(poll.getDrawable()).getCreatedFromResId());
        assertNotNull(timer());
    }

    @Test
    public void leavingTheScreenStopsPolling() throws Exception {
        assertNotNull(timer());

        controller.pause();

        assertNull(timer());
    }

    @Test
    public void refreshReloadsTheWebView() {
        live.findViewById(R.id.refresh).performClick();

        // Only the refresh button reloads during this test, so exactly one reload is expected.
        assertEquals(1, webView.getReloadInvocations());
    }

    /** Runs what the activity's 60 s timer runs. */
    private void poll() throws Exception {
        // getDeclaredMethod finds the private no-argument method, and setAccessible lets the test
        // call it. An exception thrown inside it comes back wrapped in InvocationTargetException,
        // which the throws clause passes on.
        Method poll = LiveArticleActivity.class.getDeclaredMethod("getMoreLiveUpdates");
        poll.setAccessible(true);
        poll.invoke(live);
    }

    private Object timer() throws Exception {
        // A null timer means polling is stopped and a non-null one means it is scheduled.
        Field timer = LiveArticleActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        return timer.get(live);
    }
}
