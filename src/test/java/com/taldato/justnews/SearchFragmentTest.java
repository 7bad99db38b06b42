/*
 * Drives SearchActivity's search box under Robolectric, then checks the screen and the request log
 * of StandInApp.server(). openSearch builds a fresh activity before each test. Each test then
 * submits or clears a query through the SearchView and uses Host.waitFor before it asserts on
 * text, on the RecyclerView's item count or on the logged requests. The requested helper finds
 * search calls by their GET prefix and a fragment, so a test can prove a page or query was asked
 * for even when nothing on screen changes. One case points the service override preference at a
 * MockWebServer that answers 500.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.preferences.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Job 8: search by keyword, the results with their reactions, paging and the no-results view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class SearchFragmentTest {

    private SearchActivity activity;
    private SearchView searchView;

    @Before
    public void openSearch() {
        // setup() takes the activity through create, start, resume and visible before the search
        // view is looked up.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        searchView = activity.findViewById(R.id.action_search);
    }

    @Test
    public void aKeywordListsTheServersMatchesWithTheirReactionsAndMoreOnScroll() {
        // The second argument true submits the query, as pressing search would; false, as used
        // later, only changes the text.
        searchView.setQuery("reën", true);

        assertTrue(Host.waitFor(() -> Host.shows(activity, "Reën bring verligting vir droë Karoo"), 10000));
        // The feed data counts no comments for this article: the 3 come with its reactions.
        assertTrue(Host.shows(activity, "4 kommentaar"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(50, list.getAdapter().getItemCount());

        list.scrollToPosition(49);
        // 62 is the first 50 plus 12 rows from the second page, which scrolling to the last row,
        // index 49, asks for.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 62, 10000));
        // The third page is empty: the list stays as it is.
        list.scrollToPosition(61);
        // An empty page changes nothing visible, so the request log is the only sign it was asked
        // for; the pass after it leaves time for any late change before the count is read again.
        assertTrue(Host.waitFor(() -> requested("pageNo=3"), 10000));
        Host.pass(500);
        assertEquals(62, list.getAdapter().getItemCount());
        assertFalse(Host.shows(activity, activity.getString(R.string.no_results_text)));
    }

    @Test
    public void aKeywordWithNoMatchShowsTheNoResultsViewAndClearingItBringsBackThePlaceholder() {
        searchView.setQuery("olifant", true);

        assertTrue(Host.waitFor(() -> Host.shows(activity, activity.getString(R.string.no_results_text)), 10000));
        // The no-results text repeats the query between quotes and spaces.
        assertTrue(Host.shows(activity, "' olifant '"));

        // Clearing the text without submitting must be enough to bring back the placeholder and
        // drop the old query.
        searchView.setQuery("", false);
        assertTrue(Host.shows(activity, activity.getString(R.string.search_placeholder_text)));
        assertFalse(Host.shows(activity, "olifant"));
    }

    @Test
    public void aFailingServerShowsTheNoResultsView() throws Exception {
        // try-with-resources shuts the MockWebServer down even when an assertion fails.
        try (MockWebServer failing = new MockWebServer()) {
            failing.enqueue(new MockResponse().setResponseCode(500));
            failing.start();
            // Only one response is queued, so the search must meet the 500 on its first call.
            AppPreferences.getInstance().put("com.netnuus.androidMRS_SVC_OVERRIDE", failing.url("/").toString());

            searchView.setQuery("reën", true);

            assertTrue(Host.waitFor(() -> Host.shows(activity, activity.getString(R.string.no_results_text)), 10000));
            assertTrue(Host.shows(activity, "' reën '"));
        }
    }

    @Test
    public void aFailedReactionsRequestStillShowsTheMatches() {
        // An answer that is no list fails the call, as a dropped connection does
        StandInApp.server().failing.put("/v1/Counters/list", 200);
        searchView.setQuery("reën", true);

        assertTrue(Host.waitFor(() -> Host.shows(activity, "Reën bring verligting vir droë Karoo"), 10000));
    }

    @Test
    public void anAnswerAfterTheScreenClosedIsDropped() {
        // It has its own controller, so this activity can be torn down while the one from
        // openSearch stays open.
        ActivityController<SearchActivity> closed = Robolectric.buildActivity(SearchActivity.class).setup();
        ((SearchView) closed.get().findViewById(R.id.action_search)).setQuery("olifant", true);
        closed.pause().stop().destroy();

        // The request shows the search left before the screen closed, and the pause after it
        // leaves time for the answer to reach a destroyed screen.
        assertTrue(Host.waitFor(() -> requested("olifant"), 5000));
        Host.pass(500);
    }

    private static boolean requested(String part) {
        // The GET prefix limits the match to search calls, so other logged requests containing the
        // same text do not count.
        return StandInApp.server().requests.stream().anyMatch(r -> r.startsWith("GET /v2/articles/search/") && r.contains(part));
    }
}
