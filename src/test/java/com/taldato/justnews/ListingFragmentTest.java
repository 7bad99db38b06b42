/*
 * Robolectric tests of the news feed inside MainActivity, run against the server from
 * StandInApp.server(), whose request log, failing map, unreachable flag and publish method shape
 * what the app receives. Most tests go through start(), which waits for the first page; they then
 * scroll, drag or poll, and assert on the adapter's row kinds, the article ids bound to the cards
 * and the logged requests. Private members of ListingFragment are reached by reflection to raise
 * the article cap, run the latest-article poll at once or read the polling timer. Device.network
 * switches the connection the app sees.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.taldato.host.Device;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.model.Article;
import com.taldato.ui.ViewType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Job 4, the news feed, as MainActivity's News tab shows it against the stand-in server (remote config: 10 articles
 * a page, at most 20; text ads at slots 4, 12 and 20, banners at 8 and 16).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class, qualifiers = "w360dp-h640dp")
public class ListingFragmentTest {

    /** Row kinds of a first page: the upgrade banner, 10 articles with ads in slots 4, 8 and 12, the loading row. */
    private static final List<Integer> FIRST_PAGE = List.of(ViewType.UPGRADE_VIEW, 0, 0, 0, ViewType.ADVERT_VIEW, 0, 0,
            0, ViewType.ADVERT_VIEW, 0, 0, 0, ViewType.ADVERT_VIEW, 0, ViewType.LOADING_VIEW);

    @Before
    public void setUp() throws Exception {
        Host.installPlayServices();
    }

    @Test
    public void feedListsTheHeadlinesWithTheUpgradeBannerAndAdSlots() {
        Activity main = start(new Intent());
        RecyclerView list = list(main);

        // Position 0 is the upgrade banner, so ads sit at positions 4, 8 and 12 among ten
        // articles, with the loading row last.
        assertEquals(FIRST_PAGE, kinds(list));
        assertTrue(Host.shows(main, "Nuwe weergawe van die toep beskikbaar"));
        assertTrue(Host.shows(main, "Reën bring verligting vir droë Karoo"));
        // Row 4 is brought into view first so the ad row is bound before its label is looked for.
        showRow(list, 4);
        assertTrue(Host.shows(main, "Advertensie"));
        assertTrue(StandInApp.server().requests.contains("GET /v2/Articles/headlines/netnuus/nuus/?pageNo=1&pageSize=10"));
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheCap() {
        Activity main = start(new Intent());
        RecyclerView list = list(main);

        // The first scroll loads page 2; more than 25 rows means its ten articles and ads have
        // arrived.
        scrollToEnd(list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() > 25, 5000));
        // A second scroll at the 20-article cap must not ask for page 3; the 500 ms pause gives
        // such a request time to reach the log.
        scrollToEnd(list);
        Host.pass(500);

        assertEquals(List.of("GET /v2/Articles/headlines/netnuus/nuus/?pageNo=1&pageSize=10",
                "GET /v2/Articles/headlines/netnuus/nuus/?pageNo=2&pageSize=10"), requests("/v2/Articles/headlines"));
        assertEquals(20, articles(list).size());
        // Page 2 continues the numbering, so the 20th article is nuus-0020.
        assertEquals("nuus-0020", articles(list).get(19));
        assertFalse("no loading row spins at the cap", kinds(list).contains(ViewType.LOADING_VIEW));
    }

    @Test
    public void pullToRefreshReloadsTheFirstPageWithItsAds() {
        Activity main = start(new Intent());
        RecyclerView list = list(main);

        // Dragging the refresh layout down by half the list's height starts a pull-to-refresh.
        Host.drag(main.findViewById(R.id.swipe_to_refresh), list.getHeight() / 2);
        // Two page-1 requests: the initial load and the refresh.
        assertTrue(Host.waitFor(() -> requests("pageNo=1&").size() == 2, 5000));
        // Lets the refreshed rows, ads included, settle before the layout is compared with a first
        // page.
        Host.pass(2500);

        assertEquals(FIRST_PAGE, kinds(list));
    }

    @Test
    public void aNewLatestArticleShowsTheScrollToTopButtonWhichReloads() throws Exception {
        Activity main = start(new Intent());
        RecyclerView list = list(main);
        View button = main.findViewById(R.id.scroll_to_top_button);
        // The published article becomes the server's latest, which the poll compares with the top
        // of the feed.
        StandInApp.server().publish(JsonParser.parseString("{\"articleId\":\"nuus-0025\",\"title\":\"Nuwe brug geopen\","
                + "\"minutesAgo\":1,\"properties\":{},\"commentCount\":0,\"commentStatus\":\"Unmoderated\","
                + "\"sponsored\":false,\"articleType\":\"ARTICLE\"}").getAsJsonObject());

        // Runs the poll directly rather than waiting 60 s for the timer.
        poll(main);
        assertTrue(Host.waitFor(button::isShown, 5000));
        button.performClick();

        // The tap reloads from page 1, which now has the new article first.
        assertTrue(Host.waitFor(() -> "nuus-0025".equals(articles(list).get(0)), 5000));
        assertFalse(button.isShown());
        scrollToEnd(list);
        assertTrue(Host.waitFor(() -> articles(list).size() > 10, 5000));
        // With nuus-0025 on top, page 1 holds nuus-0025 and nuus-0001 to nuus-0009, so page 2
        // starts at nuus-0010, which is list index 10.
        assertEquals("page 2 starts with the article that moved down", "nuus-0010", articles(list).get(10));
    }

    @Test
    public void anUnchangedLatestArticleKeepsTheButtonHidden() throws Exception {
        Activity main = start(new Intent());

        poll(main);
        // Waits for the latest-article request, then 300 ms more for the screen to react before
        // the button is checked.
        Host.waitFor(() -> requests("/v1/Articles/latest").size() > 0, 5000);
        Host.pass(300);

        assertFalse(main.findViewById(R.id.scroll_to_top_button).isShown());
    }

    @Test
    public void offlineTheErrorScreenShowsUntilBackOnline() {
        Activity main = start(new Intent());

        // With the connection cut, the feed should swap in its error screen.
        Device.network(false, false);
        assertTrue(Host.waitFor(() -> Host.shows(main, "INTERNETKONNEKSIE ONDERBREEK"), 5000));
        Host.pass(300);
        // Exactly one error screen, so repeated network changes must not stack a second.
        assertEquals(1, errorScreens(main));

        Device.network(true, false);
        // Once back online, the error screen must go and the feed must load again.
        assertTrue(Host.waitFor(() -> errorScreens(main) == 0, 5000));
        assertTrue(Host.shows(main, "Reën bring verligting vir droë Karoo"));
    }

    @Test
    public void aClosedFeedScreenIsLeftAloneWhenTheConnectionComesBack() {
        // This screen goes offline and is destroyed while its error screen shows; the reconnect
        // below must not touch it, and a new screen must still load.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        Device.network(false, false);
        assertTrue(Host.waitFor(() -> errorScreens(closed.get()) == 1, 5000));
        closed.pause().stop().destroy();

        Device.network(true, false);
        Activity main = start(new Intent());

        assertTrue(Host.shows(main, "Reën bring verligting vir droë Karoo"));
    }

    @Test
    public void openedOfflineTheFeedShowsTheCachedPageEndingInTheFooter() {
        // The first screen caches page 1 while online.
        start(new Intent());
        Device.network(false, false);

        // A second screen opened offline has to fall back to that cache.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the system's connectivity broadcast, which a device hands the new screen once its receivers are there
        Device.network(false, false);
        RecyclerView cached = list(again);
        // More than one row means cached rows arrived, not just a footer.
        assertTrue(Host.waitFor(() -> cached.getAdapter().getItemCount() > 1, 10000));

        List<Integer> kinds = kinds(cached);
        // The first 14 rows match a live first page; the last row is a footer instead of a loading
        // row, as no next page can be fetched offline.
        assertEquals(FIRST_PAGE.subList(0, 14), kinds.subList(0, 14));
        assertEquals(List.of(ViewType.FOOTER_VIEW), kinds.subList(14, kinds.size()));
        assertEquals("nuus-0001", articles(cached).get(0));
        // Only the first screen reached the server; the offline screen read the cache.
        assertEquals(1, requests("/v2/Articles/headlines").size());
    }

    @Test
    public void aPushedArticleOfThePageIsPinnedAndLaterCardsKeepTheirOwnReactions() {
        // The pushed id arrives in the same articleId extra the splash passes on.
        Activity main = start(new Intent().putExtra("articleId", "nuus-0006"));
        RecyclerView list = list(main);

        // nuus-0006 is already on page 1, so it is moved to the top rather than fetched.
        assertEquals("nuus-0006", articles(list).get(0));
        // Row 1, straight after the upgrade banner, is that pinned article's card.
        assertEquals(ViewType.ARTICLE_VIEW, list.getAdapter().getItemViewType(1));
        // nuus-0007 has no reactions; nuus-0010 has like 40 and love 22
        assertEquals("", reactionTotal(showCard(list, "nuus-0007")));
        // 40 + 22 = 62; after the pinned article is moved, cards further down must still show
        // their own counts, not a neighbour's.
        assertEquals("62", reactionTotal(showCard(list, "nuus-0010")));
    }

    @Test
    public void aPushedArticleOutsideThePageIsFetchedFromArticlesSvc() {
        // push-0101 is not on the page, so it is fetched by id from the Articles.svc path checked
        // below.
        Activity main = start(new Intent().putExtra("articleId", "push-0101"));
        RecyclerView list = list(main);

        assertTrue(Host.shows(main, "Nuusflits: Aardbewing in die Wes-Kaap gevoel"));
        assertEquals("push-0101", articles(list).get(0));
        assertEquals(ViewType.ARTICLE_VIEW, list.getAdapter().getItemViewType(1));
        assertTrue(StandInApp.server().requests.contains("GET /Articles.svc/netnuus/push-0101"));
    }

    @Test
    public void aPushedArticleTheServerLacksShowsThePushMissedCard() {
        Activity main = start(new Intent().putExtra("articleId", "push-0999"));
        RecyclerView list = list(main);

        // For an id the server lacks, row 1 becomes the push-missed card and the feed keeps its
        // usual order.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemViewType(1) == ViewType.PUSH_VIEW, 5000));
        assertEquals("nuus-0001", articles(list).get(0));
    }

    @Test
    public void aDuplicateOnTheNextPageIsSkippedAndLaterCardsKeepTheirOwnReactions() {
        Activity main = start(new Intent());
        RecyclerView list = list(main);
        // Published after page 1 was read, so page 2 starts with page 1's last article
        StandInApp.server().publish(JsonParser.parseString("{\"articleId\":\"nuus-0025\",\"title\":\"Nuwe brug\","
                + "\"minutesAgo\":1,\"properties\":{},\"commentCount\":0,\"commentStatus\":\"Unmoderated\","
                + "\"sponsored\":false,\"articleType\":\"ARTICLE\"}").getAsJsonObject());

        scrollToEnd(list);
        assertTrue(Host.waitFor(() -> articles(list).size() > 10, 5000));

        List<String> articles = articles(list);
        // Indexes 9 and 10 straddle the page join; nuus-0010 appears once because page 2's repeat
        // of it is dropped.
        assertEquals(List.of("nuus-0010", "nuus-0011"), articles.subList(9, 11));
        // Each card keeps its own count across the join: nuus-0010 keeps 62, and the cards after
        // the dropped duplicate show their own.
        assertEquals("62", reactionTotal(showCard(list, "nuus-0010")));
        assertEquals("", reactionTotal(showCard(list, "nuus-0011")));
        // nuus-0012 has like 55, love 12 and wow 7
        assertEquals("74", reactionTotal(showCard(list, "nuus-0012")));
    }

    @Test
    public void anErrorStatusShowsTheCachedPage() {
        start(new Intent());
        // From here every headlines request answers 500.
        StandInApp.server().failing.put("/v2/Articles/headlines", 500);

        // A second screen meets the 500 and must show the page cached by the first.
        assertEquals("nuus-0001", articles(list(start(new Intent()))).get(0));
    }

    @Test
    public void aFailedLaterPageKeepsTheFeedAsItIs() throws Exception {
        Activity main = start(new Intent());
        RecyclerView list = list(main);
        // maxLimit caps how many articles load; raising it to 30 lets a third page be requested.
        Field cap = ListingFragment.class.getDeclaredField("maxLimit");
        cap.setAccessible(true);
        cap.setInt(fragment(main), 30);
        // Jumping to the last row loads page 2 before the server is cut off.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() > 25, 5000));

        // With the server unreachable the page-3 request fails, and the feed must keep its 20
        // articles.
        StandInApp.server().unreachable = true;
        scrollToEnd(list);
        Host.pass(1000);
        assertEquals(20, articles(list).size());
    }

    @Test
    public void aNextPageWithoutReactionsGetsNoneOfThePreviousPage() {
        Activity main = start(new Intent());
        RecyclerView list = list(main);
        // Page 1's reactions have already loaded; only the counters request for page 2 fails.
        StandInApp.server().failing.put("/v1/Counters/list", 500);

        scrollToEnd(list);
        assertTrue(Host.waitFor(() -> articles(list).size() > 10, 5000));
        // nuus-0013 is page 2's third article, as nuus-0003 with 43 reactions is page 1's
        assertEquals("", reactionTotal(showCard(list, "nuus-0013")));
    }

    @Test
    public void aFailedReactionsRequestStillShowsTheArticles() {
        // An answer that is no list fails the call, as a dropped connection does
        StandInApp.server().failing.put("/v1/Counters/list", 200);

        // nuus-0010 would show 62 had the reactions loaded; here its card still appears, with an
        // empty summary.
        assertEquals("", reactionTotal(showCard(list(start(new Intent())), "nuus-0010")));
    }

    @Test
    public void theScrollToTopButtonKeepsOnePollingTimer() throws Exception {
        Activity main = start(new Intent());
        Field field = ListingFragment.class.getDeclaredField("timer");
        field.setAccessible(true);
        // The timer the fragment started with, read before the button replaces it.
        Timer first = (Timer) field.get(fragment(main));

        // The tap must cancel the running timer before starting a new one, so only one keeps
        // polling.
        main.findViewById(R.id.scroll_to_top_button).performClick();
        // Timer.schedule throws IllegalStateException once its timer is cancelled, which is how
        // the test sees the cancel.
        assertThrows("cancelled", IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }

    @Test
    public void aClosedFeedScreenLeavesNoReceiverBehind() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Counts connectivity receivers before this screen exists, so receivers registered
        // elsewhere do not affect the comparison.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();

        // After destroy the count is back where it was, so the screen released each receiver it
        // registered.
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
    }

    @Test
    public void theSearchActionShowsAndOpensSearch() {
        Activity main = start(new Intent());

        View search = main.findViewById(R.id.action_search);
        assertTrue(search.isShown());
        search.performClick();

        Intent started = Host.nextStartedActivity(1000);
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anEmptyFirstPageEndsTheFeedWithTheFooter() throws Exception {
        try (MockWebServer api = new MockWebServer()) {
            // An empty JSON array as the only answer for page 1.
            api.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("[]"));
            api.start();
            // The override preference sends the app's service calls to this server.
            AppPreferences.getInstance().put("com.netnuus.androidMRS_SVC_OVERRIDE", api.url("/").toString());

            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = list(main);
            assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() > 0, 5000));

            // An empty first page gives only the footer: no banner, ads or loading row.
            assertEquals(List.of(ViewType.FOOTER_VIEW), kinds(list));
            assertEquals("/v2/Articles/headlines/netnuus/nuus/?pageNo=1&pageSize=10", api.takeRequest().getPath());
            // No second request within 300 ms, so an empty page does not set off further loading.
            assertNull(api.takeRequest(300, java.util.concurrent.TimeUnit.MILLISECONDS));
        }
    }

    /** Starts the main screen with the given launch extras and waits for the first page. */
    private static Activity start(Intent extras) {
        // putExtras copies the given intent's extras onto one aimed at MainActivity, so callers
        // pass extras only.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = list(main);
        // More than 10 rows appear only once page 1 has been bound; waits up to 10 s.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() > 10, 10000));
        Host.pass(100);
        return main;
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.recycler_view);
    }

    private static ListingFragment fragment(Activity main) {
        // The feed fragment sits in MainActivity's content container.
        return (ListingFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Runs what the fragment's 60 s timer runs. */
    private static void poll(Activity main) throws Exception {
        // getLatestArticleId is private, so it is looked up and called by reflection.
        Method poll = ListingFragment.class.getDeclaredMethod("getLatestArticleId");
        poll.setAccessible(true);
        poll.invoke(fragment(main));
    }

    private static void scrollToEnd(RecyclerView list) {
        // 60 steps of half the list's height, about 30 screens, with 20 ms between, so pages
        // loaded on the way can extend the list before the next step.
        for (int i = 0; i < 60; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            Host.pass(20);
        }
    }

    private static void showRow(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Waits until layout is done and a holder is bound at the position, since before that
        // findViewHolderForAdapterPosition returns null.
        assertTrue(Host.waitFor(() -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(position) != null,
                2000));
    }

    private static List<Integer> kinds(RecyclerView list) {
        List<Integer> kinds = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads types from the adapter, so rows off screen are counted too.
            kinds.add(list.getAdapter().getItemViewType(i));
        }
        return kinds;
    }

    /** The articles of the list's cards in order, each card bound as the list scrolls to it. */
    private static List<String> articles(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == ViewType.ARTICLE_VIEW) {
                // Each article row is scrolled into view so its holder exists; the card's tag
                // holds its Article.
                showRow(list, i);
                ids.add(((Article) list.findViewHolderForAdapterPosition(i).itemView.getTag()).getArticleId());
            }
        }
        return ids;
    }

    private static View showCard(RecyclerView list, String articleId) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == ViewType.ARTICLE_VIEW) {
                showRow(list, i);
                View card = list.findViewHolderForAdapterPosition(i).itemView;
                if (articleId.equals(((Article) card.getTag()).getArticleId())) {
                    return card;
                }
            }
        }
        // Reached only after every article row has been bound and none carries the id.
        throw new AssertionError("no card for " + articleId);
    }

    /** The total that the card's reaction summary shows, or "" when it shows none. */
    private static String reactionTotal(View card) {
        android.view.ViewGroup summary = card.findViewById(R.id.reactionsSummary)
                .findViewById(R.id.mainContainer);
        // An empty container means no reactions; otherwise its last child holds the total, as in
        // 62 for like 40 and love 22.
        return summary.getChildCount() == 0 ? ""
                : ((TextView) summary.getChildAt(summary.getChildCount() - 1)).getText().toString();
    }

    private static long errorScreens(Activity activity) {
        // Counts visible texts equal to the error heading, one per error screen shown.
        return Host.texts(activity).stream().filter("INTERNETKONNEKSIE ONDERBREEK"::equals).count();
    }

    private static List<String> requests(String part) {
        List<String> found = new ArrayList<>();
        // Substring match over the logged request lines, kept in the order they arrived.
        for (String request : StandInApp.server().requests) {
            if (request.contains(part)) {
                found.add(request);
            }
        }
        return found;
    }
}
