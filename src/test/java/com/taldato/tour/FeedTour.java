package com.taldato.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import com.google.gson.JsonParser;
import com.taldato.host.Device;
import com.taldato.host.Host;
import com.taldato.host.StandInApp;
import com.taldato.justnews.CommentsActivity;
import com.taldato.justnews.MainActivity;
import com.taldato.justnews.R;
import com.taldato.rest.model.Article;
import com.taldato.rest.model.ReactionSummaryItem;
import com.taldato.ui.AdSection;
import com.taldato.ui.ArticleSection;
import com.taldato.ui.FooterSection;
import com.taldato.ui.LoadingSection;
import com.taldato.ui.PushMissedSection;
import com.taldato.ui.UpgradeSection;
import com.taldato.ui.section.Section;
import com.taldato.ui.section.SectionAdapter;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Jobs 4-6: the news feed (cards, upgrade banner, ad slots, the new-article poll, paging to the cap, pull to refresh,
 * offline, pinned push articles, the search action), what a card does, and the live article.
 */
public final class FeedTour {

    private static final String NEW_ARTICLE = "{\"articleId\":\"nuus-0025\",\"title\":\"Vars: Nuwe brug oor die Oranjerivier"
            + " geopen\",\"blurb\":\"Die brug verkort die pad tussen Upington en Keimoes.\",\"minutesAgo\":1,"
            + "\"image\":{\"url\":\"{server}/images/verkeer.png\"},\"videoUrl\":null,\"properties\":{\"original-source\":"
            + "\"netnuus\"},\"commentCount\":0,\"commentStatus\":\"Unmoderated\",\"sponsored\":false,\"url\":null,"
            + "\"articleType\":\"ARTICLE\",\"shortHeading\":null,\"body\":null}";

    private FeedTour() {
    }

    public static void run(Tour tour) throws Exception {
        Activity main = tour.main;
        StandInServer server = StandInApp.server();
        RecyclerView list = main.findViewById(R.id.recycler_view);

        tour.say("News feed: the server's first page of headlines (remote config: 10 a page, at most 20), with the"
                + " upgrade banner, since the server's version (3.5.0) is newer than the app's (3.4.1)");
        toTop(list);
        tour.see(main, "news feed");
        tour.say("Rows: " + rows(list));

        tour.say("The newsroom publishes an article; the feed's poll of v1/Articles/latest (each 60 s) notices it");
        server.publish(JsonParser.parseString(NEW_ARTICLE.replace("{server}/", server.url())).getAsJsonObject());
        View toTopButton = main.findViewById(R.id.scroll_to_top_button);
        Host.waitFor(toTopButton::isShown, 65000);
        tour.see(main, "new article button");
        toTopButton.performClick();
        Host.waitFor(() -> Host.shows(main, "Nuwe brug oor die Oranjerivier"), 10000);
        tour.see(main, "feed with the new article");

        tour.say("Scrolling down: text ads at slots 4, 12 and 20, banners at 8 and 16 (remote config)");
        showRow(list, firstRow(list, AdSection.class), 0);
        tour.see(main, "ad slot");
        int pagesAsked = count(server, "pageNo=");
        View frame = main.findViewById(R.id.swipe_to_refresh);
        for (int i = 0; i < 60 && count(server, "pageNo=") == pagesAsked; i++) {
            Host.drag(frame, -list.getHeight() / 2);
        }
        Host.waitFor(() -> list.getAdapter().getItemCount() > 15, 10000);
        tour.say("The end of page 1 asked for page 2: " + last(server, "pageNo="));
        toEnd(frame, list);
        tour.see(main, "end of the feed");
        tour.say("At the end of page 2 no page 3 was asked for (10 x 3 is over the cap of 20); pages asked: "
                + all(server, "pageNo="));
        tour.say("Rows: " + rows(list));

        tour.say("Pull to refresh reloads page 1");
        refresh(main, list, server);
        tour.see(main, "refreshed");
        tour.say("Rows after the refresh, ads in their slots again: " + rows(list));

        tour.say("A card: react with the popup");
        View card = showCard(list, "nuus-0001");
        card.findViewById(R.id.containerReactBtn).performClick();
        Host.pass(500);
        tour.see(main, "reactions popup");
        card.findViewById(R.id.reactionLove).performClick();
        Host.waitFor(() -> server.requests.contains("POST /v1/Counters"), 5000);
        Host.pass(800);
        tour.say("(The popup's closing reveal runs on a render thread, which this host lacks, so it stays drawn)");
        tour.see(main, "reacted with love");
        tour.say("The server got " + last(server, "/v1/Counters"));
        refresh(main, list, server);
        showCard(list, "nuus-0001");
        tour.see(main, "server counts after react");
        card = showCard(list, "nuus-0001");
        card.findViewById(R.id.containerReactBtn).performClick();
        Host.waitFor(() -> count(server, "DELETE /v1/Counters") > 0, 5000);
        Host.pass(800);
        tour.see(main, "un-reacted");
        tour.say("The server got " + last(server, "/v1/Counters"));
        refresh(main, list, server);
        showCard(list, "nuus-0001");
        tour.see(main, "server counts after un-react");

        tour.say("Share: the card as text for WhatsApp, as a picture of the card for other apps");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        Device.installApp("com.whatsapp", "WhatsApp", send);
        Device.installApp("com.google.android.gm", "Gmail", send);
        showCard(list, "nuus-0001").findViewById(R.id.containerShare).performClick();
        Intent chooser = Host.nextStartedActivity(5000);
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        tour.say("The chooser (" + chooser.getStringExtra(Intent.EXTRA_TITLE) + ") offers " + shareTarget(first));
        for (Parcelable more : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            Intent target = (Intent) more;
            tour.say("  and " + shareTarget(target));
            Uri picture = target.getParcelableExtra(Intent.EXTRA_STREAM);
            if (picture != null) {
                // the file behind the FileProvider's URI (its cache-path "images/")
                File shared = new File(main.getCacheDir(), picture.getPath());
                File copy = new File("target/screens/shared-card.png");
                Files.copy(shared.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                tour.say("  the shared picture of the card: " + copy);
            }
        }

        tour.say("The card's comments button");
        showCard(list, "nuus-0001").findViewById(R.id.containerComment).performClick();
        Intent comments = Host.nextStartedActivity(5000);
        tour.say("It opened " + comments.getComponent().getShortClassName() + " for "
                + ((Article) comments.getParcelableExtra(CommentsActivity.BUNDLE_ID_ARTICLE)).getArticleId());
        ActivityController<Activity> commentsScreen = open(tour, comments, "comments of the card", 2000);
        close(commentsScreen);

        tour.say("A sponsored card's link");
        showCard(list, "nuus-0007").findViewById(R.id.cmsAdvertFooter).performClick();
        Intent web = Host.nextStartedActivity(5000);
        ActivityController<Activity> webScreen = open(tour, web, "sponsored link", 1000);
        tour.say("The web view loads " + shadowOf((WebView) webScreen.get().findViewById(R.id.webview)).getLastLoadedUrl());
        close(webScreen);

        tour.say("A live article's card");
        showCard(list, "nuus-0002").findViewById(R.id.action_view).performClick();
        Intent liveIntent = Host.nextStartedActivity(5000);
        ActivityController<Activity> live = open(tour, liveIntent, "live article", 1500);
        WebView liveView = live.get().findViewById(R.id.webview);
        tour.say("The web view shows (this host draws no web pages): "
                + text(shadowOf(liveView).getLastLoadDataWithBaseURL().data));
        server.addLiveUpdate("nuus-0002", "Die minister kondig 'n nuwe belastingskaal aan.");
        tour.say("The editors add an update; the live article's poll (each 60 s) appends it");
        Host.waitFor(() -> String.valueOf(shadowOf(liveView).getLastLoadedUrl()).startsWith("javascript:"), 65000);
        tour.say("Appended: " + text(shadowOf(liveView).getLastLoadedUrl()) + "; toast: " + ShadowToast.getTextOfLatestToast());
        tour.see(live.get(), "live article updated");
        live.get().findViewById(R.id.poll).performClick();
        Host.pass(300);
        tour.say("Toast: " + ShadowToast.getTextOfLatestToast());
        tour.see(live.get(), "live updates paused");
        live.get().findViewById(R.id.poll).performClick();
        Host.pass(300);
        tour.say("Toast: " + ShadowToast.getTextOfLatestToast());
        live.get().findViewById(R.id.refresh).performClick();
        tour.say("Refresh reloaded the web view " + shadowOf(liveView).getReloadInvocations() + " time(s)");
        close(live);

        tour.say("The search action (remote config search_enabled)");
        toTop(list);
        main.findViewById(R.id.action_search).performClick();
        Intent search = Host.nextStartedActivity(5000);
        ActivityController<Activity> searchScreen = open(tour, search, "search from the feed", 1000);
        close(searchScreen);

        tour.say("Offline: the error screen shows");
        Device.network(false, false);
        Host.waitFor(() -> Host.shows(main, "INTERNETKONNEKSIE ONDERBREEK"), 5000);
        tour.see(main, "offline");
        Device.network(true, false);
        Host.waitFor(() -> !Host.shows(main, "INTERNETKONNEKSIE ONDERBREEK"), 5000);
        tour.say("Back online, the error screen went");
        tour.see(main, "back online");

        tour.say("The app opened while offline: the cached last page, under the error screen");
        Device.network(false, false);
        ActivityController<Activity> again = Host.start(new Intent(main, MainActivity.class));
        // The system's connectivity broadcast, which a device hands the new screen's receivers once they register
        // (Robolectric hands a sticky one over before the screen's second receiver is there)
        Device.network(false, false);
        RecyclerView cached = again.get().findViewById(R.id.recycler_view);
        Host.waitFor(() -> firstRow(cached, FooterSection.class) > 0, 10000);
        tour.see(again.get(), "opened offline");
        tour.say("Rows: " + rows(cached));
        // Under the error screen the page stays where it was; here, scrolled to its end (toolbar hidden, as a scroll
        // down hides it), no next page is asked for while offline
        appBar(cached).setExpanded(false, false);
        showRow(cached, firstRow(cached, FooterSection.class), 0);
        Device.network(true, false);
        Host.waitFor(() -> !Host.shows(again.get(), "INTERNETKONNEKSIE ONDERBREEK"), 5000);
        tour.say("Back online, the error screen went: the cached page ends with the footer");
        tour.see(again.get(), "cached page back online");
        close(again);

        tour.say("Launch extras with an articleId: an article of the page is pinned on top");
        pinned(tour, main, "nuus-0006", "pinned article from the page");
        tour.say("An articleId that is not in the page: fetched from Articles.svc and pinned");
        pinned(tour, main, "push-0101", "pinned article from Articles.svc");
        tour.say("An articleId the server does not know: the push-missed card");
        pinned(tour, main, "push-0999", "push missed");
        tour.see(main, "news feed again");
    }

    private static void pinned(Tour tour, Activity main, String articleId, String name) throws Exception {
        ActivityController<Activity> pinned = Host.start(new Intent(main, MainActivity.class).putExtra("articleId", articleId));
        RecyclerView list = pinned.get().findViewById(R.id.recycler_view);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5, 10000);
        View closePrompt = pinned.get().findViewById(R.id.close_dialog);
        if (closePrompt != null && closePrompt.isShown()) {
            tour.say("The profile prompt came up on this open (its own tour shows it); closed");
            closePrompt.performClick();
            Host.pass(500);
        }
        toTop(list);
        tour.see(pinned.get(), name);
        tour.say("Rows: " + rows(list));
        close(pinned);
    }

    private static ActivityController<Activity> open(Tour tour, Intent intent, String name, long settleMillis)
            throws Exception {
        ActivityController<Activity> controller = Host.start(intent);
        Host.pass(settleMillis);
        tour.see(controller.get(), name);
        return controller;
    }

    /** Leaves the screen, as back would. */
    private static void close(ActivityController<?> controller) {
        controller.get().finish();
        controller.pause().stop().destroy();
        Host.pass(100);
    }

    private static void refresh(Activity main, RecyclerView list, StandInServer server) {
        int firstPages = count(server, "pageNo=1&");
        toTop(list);
        Host.drag(main.findViewById(R.id.swipe_to_refresh), list.getHeight() / 2);
        Host.waitFor(() -> count(server, "pageNo=1&") > firstPages && list.getAdapter().getItemCount() > 5, 10000);
        Host.pass(2500);
    }

    /** Drags the list up until it ends. */
    private static void toEnd(View frame, RecyclerView list) {
        for (int i = 0; i < 80 && list.canScrollVertically(1); i++) {
            Host.drag(frame, -list.getHeight() / 2);
        }
        Host.pass(1000);
    }

    /** Scrolls the list back to its top; the toolbar comes back with it, as a scroll up brings it. */
    private static void toTop(RecyclerView list) {
        list.scrollToPosition(0);
        appBar(list).setExpanded(true, false);
        Host.pass(300);
    }

    /** The main screen's app bar, which a scroll of the list hides and shows. */
    private static AppBarLayout appBar(View view) {
        return (AppBarLayout) view.getRootView().findViewById(R.id.toolbar).getParent();
    }

    /** Scrolls the row to the given offset from the top. */
    private static void showRow(RecyclerView list, int position, int offset) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        Host.waitFor(() -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(position) != null, 3000);
        Host.pass(300);
    }

    /** Scrolls the article's card into view, its buttons at the foot of the list, and answers its view. */
    private static View showCard(RecyclerView list, String articleId) {
        List<Section> sections = sections(list);
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i) instanceof ArticleSection
                    && articleId.equals(((ArticleSection) sections.get(i)).getArticle().getArticleId())) {
                showRow(list, i, 0);
                View card = list.findViewHolderForAdapterPosition(i).itemView;
                showRow(list, i, -card.getHeight() / 3);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new IllegalStateException("no card for " + articleId);
    }

    private static int firstRow(RecyclerView list, Class<? extends Section> kind) {
        List<Section> sections = sections(list);
        for (int i = 0; i < sections.size(); i++) {
            if (kind.isInstance(sections.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The rows of the list, as the adapter holds them. */
    @SuppressWarnings("unchecked")
    private static List<Section> sections(RecyclerView list) {
        try {
            Field field = SectionAdapter.class.getDeclaredField("sections");
            field.setAccessible(true);
            return new ArrayList<>((List<Section>) field.get(list.getAdapter()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows in short: "upgrade, nuus-0001 (19 reactions, 3 comments), ad 320x500, ...". */
    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (Section section : sections(list)) {
            if (rows.length() > 0) {
                rows.append(", ");
            }
            if (section instanceof ArticleSection) {
                Article article = ((ArticleSection) section).getArticle();
                int reactions = 0;
                if (article.getReactions() != null) {
                    for (ReactionSummaryItem item : article.getReactions()) {
                        reactions += item.reactionCount;
                    }
                }
                rows.append(article.getArticleId()).append(" (").append(reactions).append(" reactions, ")
                        .append(article.getCommentCount()).append(" comments)");
            } else if (section instanceof AdSection) {
                rows.append("ad ").append(((AdSection) section).getAd().getSizes()[0].getWidth()).append("x")
                        .append(((AdSection) section).getAd().getSizes()[0].getHeight());
            } else if (section instanceof UpgradeSection) {
                rows.append("upgrade");
            } else if (section instanceof LoadingSection) {
                rows.append("loading");
            } else if (section instanceof FooterSection) {
                rows.append("footer");
            } else if (section instanceof PushMissedSection) {
                rows.append("push missed");
            } else {
                rows.append(section.getClass().getSimpleName());
            }
        }
        return rows.toString();
    }

    private static String shareTarget(Intent intent) {
        return intent.getComponent().getPackageName() + " (" + intent.getType() + ": "
                + intent.getStringExtra(Intent.EXTRA_TEXT)
                + (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null ? ", " + intent.getParcelableExtra(Intent.EXTRA_STREAM) : "")
                + ")";
    }

    private static int count(StandInServer server, String part) {
        int n = 0;
        for (String request : server.requests) {
            if (request.contains(part)) {
                n++;
            }
        }
        return n;
    }

    private static String last(StandInServer server, String part) {
        String last = null;
        for (String request : server.requests) {
            if (request.contains(part)) {
                last = request;
            }
        }
        return last;
    }

    private static List<String> all(StandInServer server, String part) {
        List<String> all = new ArrayList<>();
        for (String request : server.requests) {
            if (request.contains(part)) {
                all.add(request);
            }
        }
        return all;
    }

    /** The text of an HTML page or fragment, tags dropped. */
    private static String text(String html) {
        return html.replaceAll("(?s)<(script|style)>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replaceAll("\\s+", " ").trim();
    }
}
