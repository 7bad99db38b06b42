package com.taldato.tour;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.taldato.host.Host;
import com.taldato.host.StandInApp;
import com.taldato.justnews.LoginActivity;
import com.taldato.justnews.R;
import com.taldato.preferences.AppPreferences;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 7 and 17: an article's comments from its card on the News tab (replies, read more, paging, pull to refresh,
 * an article without comments), signing in there, posting, replying, editing, deleting, reporting and blocking, the
 * terms link; and the sign-in screen, which nothing in the app starts, with its two ways out.
 */
public final class CommentsTour {

    private static int logged;

    private CommentsTour() {
    }

    public static void run(Tour tour) throws Exception {
        logged = StandInApp.server().requests.size();

        tour.say("The sign-in screen (nothing in the app starts it; started here with an intent): sign in later");
        ActivityController<LoginActivity> login = Host.start(new Intent(tour.main, LoginActivity.class));
        tour.see(login.get(), "sign-in screen");
        login.get().findViewById(R.id.button_sign_in_later).performClick();
        seeMain(tour, "main after sign in later");
        close(login);

        tour.say("News tab: the comments button of the card 'Reën bring verligting vir droë Karoo'");
        ActivityController<Activity> comments = openComments(tour, "Reën bring verligting vir droë Karoo");
        Activity screen = comments.get();
        tour.see(screen, "comments with replies");
        scrollTo(screen, "By ons in Prins Albert");
        tour.see(screen, "a long reply");
        comment(screen, "By ons in Prins Albert").findViewById(R.id.readMore).performClick();
        TextView replyBody = comment(screen, "By ons in Prins Albert").findViewById(R.id.commentBody);
        Host.waitFor(() -> replyBody.getMaxLines() == 40, 5000);
        tour.see(screen, "a long reply read in full");
        ((NestedScrollView) screen.findViewById(R.id.nestedScrollView)).scrollTo(0, 0);

        tour.say("Sign in with the Facebook stand-in, then the app's own auth API");
        screen.findViewById(R.id.button_fb_login).performClick();
        Host.waitFor(() -> screen.findViewById(R.id.loginContainer).getVisibility() == View.GONE, 10000);
        AppPreferences preferences = AppPreferences.getInstance();
        tour.say("Stored: Facebook token " + preferences.getString("com.netnuus.androidFB_USER_TOKEN_STRING")
                + ", app user id " + preferences.getString("com.netnuus.androidMRS_USER_ID")
                + ", app token " + preferences.getString("com.netnuus.androidMRS_USER_TOKEN")
                + ", name '" + preferences.getString("com.netnuus.androidFB_USER_NAME")
                + "', picture '" + preferences.getString("com.netnuus.androidFB_USER_PICTURE") + "'");
        serverSays(tour);
        tour.see(screen, "comments signed in");

        write(screen, "   ");
        Host.pass(500);
        tour.say("Empty text: Plaas sends nothing (" + (StandInApp.server().requests.size() - logged) + " requests)");
        tour.see(screen, "empty text refused");

        write(screen, "Ons het gisteraand ook 12 mm op Laingsburg gekry.");
        Host.waitFor(() -> listed(screen, "Ons het gisteraand ook 12 mm"), 10000);
        settle(screen);
        serverSays(tour);
        tour.see(screen, "comment posted");

        comment(screen, "Hopelik hou dit aan").findViewById(R.id.comment_btn_reply).performClick();
        Host.pass(300);
        tour.see(screen, "replying to Johan Smit");
        write(screen, "Ek stem saam, die damme het dit nodig.");
        Host.waitFor(() -> listed(screen, "Ek stem saam, die damme"), 10000);
        settle(screen);
        serverSays(tour);
        scrollTo(screen, "Hopelik hou dit aan");
        tour.see(screen, "reply posted");
        scrollTo(screen, "Ons het gisteraand ook 12 mm");

        comment(screen, "Ons het gisteraand ook 12 mm").findViewById(R.id.comment_btn_edit).performClick();
        Host.pass(300);
        tour.see(screen, "editing own comment");
        write(screen, "Ons het gisteraand ook 15 mm op Laingsburg gekry.");
        Host.waitFor(() -> StandInApp.server().requests.contains("POST /v1/comments"), 10000);
        settle(screen);
        serverSays(tour);
        tour.see(screen, "own comment edited");

        tour.say("Pull to refresh: the server's list replaces the screen's");
        Host.pullToRefresh(screen.findViewById(R.id.swipe_to_refresh));
        Host.waitFor(() -> StandInApp.server().requests.size() > logged
                && !((SwipeRefreshLayout) screen.findViewById(R.id.swipe_to_refresh)).isRefreshing(), 10000);
        settle(screen);
        serverSays(tour);
        tour.see(screen, "comments after refresh");

        comment(screen, "Ons het gisteraand ook 15 mm").findViewById(R.id.comment_btn_delete).performClick();
        tour.see(ShadowDialog.getLatestDialog(), "delete dialog");
        confirm();
        Host.waitFor(() -> !listed(screen, "Ons het gisteraand ook 15 mm"), 10000);
        settle(screen);
        serverSays(tour);
        tour.see(screen, "own comment deleted");

        comment(screen, "Eindelik!").findViewById(R.id.comment_btn_report).performClick();
        tour.see(ShadowDialog.getLatestDialog(), "report dialog");
        confirm();
        Host.waitFor(() -> StandInApp.server().posted.containsKey("reports"), 10000);
        serverSays(tour);
        tour.say("The server keeps the report: " + StandInApp.server().posted.get("reports"));

        comment(screen, "Hier by ons op Beaufort-Wes").findViewById(R.id.comment_btn_block).performClick();
        tour.see(ShadowDialog.getLatestDialog(), "block dialog");
        confirm();
        settle(screen);
        tour.say("Blocked users: " + preferences.getStringSet("blocked_users"));
        scrollTo(screen, "Eindelik!");
        tour.see(screen, "Piet Venter blocked");
        comment(screen, screen.getString(R.string.comments_block_user_message)).findViewById(R.id.comment_btn_block)
                .performClick();
        settle(screen);
        tour.say("Unblocked again; blocked users: " + preferences.getStringSet("blocked_users"));

        tour.say("The comment rules link");
        screen.findViewById(R.id.txtDisclaimer).performClick();
        ActivityController<Activity> terms = Host.start(Host.nextStartedActivity(5000));
        Host.waitFor(() -> StandInApp.server().requests.contains(
                "GET /Articles.svc/netnuus/" + terms.get().getString(R.string.comments_terms_articleId)), 10000);
        Host.pass(1000);
        serverSays(tour);
        tour.see(terms.get(), "comment rules tab");
        close(terms);
        close(comments);

        tour.say("An article without comments");
        ActivityController<Activity> empty = openComments(tour, "Kyk: Walvisse speel in Hermanus se baai");
        tour.see(empty.get(), "no comments");
        close(empty);

        tour.say("An article with 55 comments: 50 a page, the next page on scrolling to the end");
        ActivityController<Activity> many = openComments(tour, "Springbokke kies nuwe kaptein vir toer");
        Activity manyScreen = many.get();
        tour.say("Rows: " + rows(manyScreen));
        tour.see(manyScreen, "first page of comments");
        NestedScrollView scroll = manyScreen.findViewById(R.id.nestedScrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Host.waitFor(() -> rows(manyScreen) == 55, 10000);
        settle(manyScreen);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        serverSays(tour);
        tour.say("Rows: " + rows(manyScreen));
        tour.see(manyScreen, "second page of comments");
        close(many);

        tour.say("The sign-in screen again: sign in with Facebook");
        login = Host.start(new Intent(tour.main, LoginActivity.class));
        login.get().findViewById(R.id.button_fb_login).performClick();
        seeMain(tour, "main after sign in");
        serverSays(tour);
        tour.say("Stored: app user id " + preferences.getString("com.netnuus.androidMRS_USER_ID")
                + ", name '" + preferences.getString("com.netnuus.androidFB_USER_NAME") + "'");
        close(login);
    }

    /** Shows the main screen that was just started, then closes it: the tour's own main screen stays. */
    private static void seeMain(Tour tour, String name) throws Exception {
        Intent next = Host.nextStartedActivity(10000);
        tour.say("Opened " + next.getComponent().getShortClassName());
        ActivityController<Activity> main = Host.start(next);
        Host.pass(3000);
        tour.see(main.get(), name);
        close(main);
    }

    /** Scrolls the News tab to the card with the given title and taps its comments button. */
    private static ActivityController<Activity> openComments(Tour tour, String title) throws Exception {
        RecyclerView feed = tour.main.findViewById(R.id.recycler_view);
        View card = null;
        for (int position = 0; card == null && position < feed.getAdapter().getItemCount(); position++) {
            feed.scrollToPosition(position);
            Host.pass(100);
            for (int i = 0; i < feed.getChildCount(); i++) {
                TextView shown = feed.getChildAt(i).findViewById(R.id.article_title);
                if (shown != null && title.equals(shown.getText().toString())) {
                    card = feed.getChildAt(i);
                }
            }
        }
        card.findViewById(R.id.containerComment).performClick();
        feed.scrollToPosition(0);
        ActivityController<Activity> comments = Host.start(Host.nextStartedActivity(5000));
        Host.waitFor(() -> !((SwipeRefreshLayout) comments.get().findViewById(R.id.swipe_to_refresh)).isRefreshing(),
                10000);
        settle(comments.get());
        serverSays(tour);
        return comments;
    }

    /** The part of a comment's view (row or reply) that holds the comment whose text starts with the given one. */
    private static View comment(Activity screen, String body) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, body, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == R.id.commentBody && ((TextView) view).getText().toString().startsWith(body)) {
                return (View) view.getParent();
            }
        }
        throw new IllegalStateException("no comment " + body);
    }

    /** Whether the list holds a comment whose text starts with the given one. */
    private static boolean listed(Activity screen, String body) {
        try {
            return comment(screen, body) != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Scrolls the comments so that the comment whose text starts with the given one is near the top. */
    private static void scrollTo(Activity screen, String body) {
        NestedScrollView scroll = screen.findViewById(R.id.nestedScrollView);
        int top = 0;
        for (View view = comment(screen, body); view != scroll; view = (View) view.getParent()) {
            top += view.getTop();
        }
        scroll.scrollTo(0, top - 100);
        Host.pass(300);
    }

    /** Lets the list finish its row animations and the spinner go away. */
    private static void settle(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Host.waitFor(() -> !list.isAnimating() && list.getAdapter() != null
                && list.getChildCount() == list.getAdapter().getItemCount(), 5000);
        Host.pass(1000);
    }

    private static void write(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.commentText)).setText(text);
        screen.findViewById(R.id.comments_btn_submit).performClick();
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Prints the requests that reached the server since the last time. */
    private static void serverSays(Tour tour) {
        List<String> requests = StandInApp.server().requests;
        StringBuilder said = new StringBuilder("Server: ");
        for (int i = logged; i < requests.size(); i++) {
            said.append(i > logged ? ", " : "").append(requests.get(i));
        }
        logged = requests.size();
        tour.say(said.toString());
    }

    private static void close(ActivityController<?> controller) {
        controller.pause().stop().destroy();
    }
}
