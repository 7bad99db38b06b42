/*
 * Drives the comments screen end to end under Robolectric. Each test opens an article's comments
 * through CommentsAdapterTest.open and acts on the views as a reader would: tapping, typing,
 * scrolling and pulling down. It then checks what the list shows and what the server from
 * StandInApp.server() recorded in its requests, posted and failing collections. Tests that need a
 * signed-in reader call signIn first; it taps the login button and waits for the login container
 * to be gone. The private helpers count rows through the adapter, find comment views by the start
 * of their body text, and read the server's stored comments over a separate HTTP client to confirm
 * what was kept.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.AuthPost;
import com.taldato.rest.model.AuthResponse;
import com.taldato.rest.model.CommentPost;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Job 7: an article's comments, signing in, and what a signed-in reader does with them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class CommentsActivityTest {

    /**
     * The screen under test. Each test assigns it before calling any helper, because rows, body,
     * row, write and signIn all read views from it.
     */
    private CommentsActivity activity;

    @Test
    public void showsTheCommentsWithTheirRepliesAndAsksToSignIn() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");

        assertTrue(Host.shows(activity, "Reën bring verligting vir droë Karoo"));
        // rows() counts adapter items, and a reply lives inside its parent's row, so two top-level
        // comments with one reply still give 2.
        assertEquals(2, rows());
        // The reply shows inside its parent's row.
        View annatjie = row("Eindelik! Die veld het dit so nodig gehad.");
        View reply = row("Hier by ons op Beaufort-Wes het ons 30 mm gekry.");
        assertEquals("Piet Venter", ((TextView) reply.findViewById(R.id.author)).getText().toString());
        // row() returns the parent of the body view, so the reply's grandparent must be the same
        // container that repliesOf finds beside the parent comment.
        assertSame(repliesOf(annatjie), reply.getParent().getParent());
        // Nobody is signed in: the prompt shows and nobody's comment can be acted on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginContainer).getVisibility());
        // isShown is false when the view or any of its ancestors is not visible, so this check
        // holds whether the button itself or its container is hidden.
        assertFalse(annatjie.findViewById(R.id.comment_btn_report).isShown());
        assertFalse(annatjie.findViewById(R.id.comment_btn_block).isShown());
        assertFalse(row("Hopelik hou dit aan").findViewById(R.id.comment_btn_reply).isShown());
    }

    @Test
    public void anArticleWithoutCommentsSaysSo() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0004");

        assertEquals(0, rows());
        assertTrue(Host.shows(activity, activity.getString(R.string.comments_empty)));
    }

    @Test
    public void closedCommentsAreNotLoadedAndCannotBeWritten() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0013");

        assertTrue(Host.shows(activity, activity.getString(R.string.comment_disabled_text)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.inputContainer).getVisibility());
        // The request log stores method, path and query as one string, so the absence of this
        // exact entry shows that page 1 was never asked for.
        assertFalse(requested("GET /v1/comments/article/nuus-0013?pageNo=1&pageSize=50&sort=desc"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnlyAfterAFullPage() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0003");
        // A full first page holds 50 comments, matching pageSize=50 in the query.
        assertEquals(50, rows());
        NestedScrollView scroll = activity.findViewById(R.id.nestedScrollView);

        // Scrolling to the content's full height brings the view to its bottom, which is what
        // starts loading the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> rows() == 55);
        assertEquals(55, rows());
        // Page 2 brings 5 more comments, giving 55 rows.
        assertTrue(requested("GET /v1/comments/article/nuus-0003?pageNo=2&pageSize=50&sort=desc"));

        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Page 2 returned fewer than 50 comments, so reaching the end again must not ask for page
        // 3. The pause gives any such request time to arrive before its absence is checked.
        Host.pass(300);
        assertFalse(requested("GET /v1/comments/article/nuus-0003?pageNo=3&pageSize=50&sort=desc"));
    }

    @Test
    public void scrollingAgainWhileAPageLoadsAsksForItOnce() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0003");
        NestedScrollView scroll = activity.findViewById(R.id.nestedScrollView);
        int end = scroll.getChildAt(0).getHeight();

        scroll.scrollTo(0, end);
        // Moving one pixel up and back down fires a second reach-the-end event while page 2 may
        // still be loading. A duplicate load would push the count past 55 or request page 3.
        scroll.scrollTo(0, scroll.getScrollY() - 1);
        scroll.scrollTo(0, end);
        waitFor(() -> rows() == 55);

        assertEquals(55, rows());
        assertFalse(requested("GET /v1/comments/article/nuus-0003?pageNo=3&pageSize=50&sort=desc"));
    }

    @Test
    public void pullingDownReloadsTheFirstPage() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0006");
        assertEquals(1, rows());
        // Another reader comments meanwhile.
        AuthResponse other = ApiImpl.getAuthApi().authUser(new AuthPost("app", "another-reader", "2030-01-01 00:00:00"))
                .execute().body();
        ApiImpl.getArticleInstance().postComment("nuus-0006", new CommentPost(other.getToken(), "Dit word tyd.", ""))
                .execute();

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_to_refresh);
        Host.pullToRefresh(swipe);
        waitFor(() -> rows() == 2);

        assertEquals(2, rows());
        // The reload uses sort=desc, so the newest comment sits in the first laid-out row.
        assertEquals("Dit word tyd.", body(0));
        // The spinner must also stop once the reload is done.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void signingInExchangesTheFacebookTokenForTheAppsUser() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");

        signIn();

        AppPreferences preferences = AppPreferences.getInstance();
        assertTrue(requested("POST /v1/auth/login/facebook"));
        // The preference keys are the literal strings the app stores under; the id the server
        // hands out begins with "user-".
        assertTrue(preferences.getString("com.netnuus.androidMRS_USER_ID").startsWith("user-"));
        assertNotNull(preferences.getString("com.netnuus.androidMRS_USER_TOKEN"));
        assertEquals("Facebook-gebruiker", preferences.getString("com.netnuus.androidFB_USER_NAME"));
        assertEquals("", preferences.getString("com.netnuus.androidFB_USER_PICTURE"));
        assertTrue(preferences.getBoolean("com.netnuus.androidUSER_HAS_LOGGED_IN_OR_SKIPPED_LOGIN"));
        // Other readers' comments can now be acted on.
        assertTrue(row("Hopelik hou dit aan").findViewById(R.id.comment_btn_reply).isShown());
        // row() matches on a prefix, so the opening words of a long comment are enough.
        assertTrue(row("Eindelik!").findViewById(R.id.comment_btn_report).isShown());
    }

    @Test
    public void aCommentAndAReplyArePostedAndKeptByTheServer() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");
        signIn();

        write("Ons het ook reën gekry.");
        // A new top-level comment adds a row: 2 + 1 = 3.
        waitFor(() -> rows() == 3);
        assertEquals("Ons het ook reën gekry.", body(0));
        row("Hopelik hou dit aan").findViewById(R.id.comment_btn_reply).performClick();
        // Tapping reply makes the screen name the author being answered.
        assertTrue(Host.shows(activity, "Antwoord aan Johan Smit"));
        write("Ek hoop ook so.");
        // A reply does not change the adapter count, so the test waits for its text to appear
        // instead.
        waitFor(() -> listed("Ek hoop ook so."));

        // After the reply is sent, the reply-to banner hides, so the next submission becomes a
        // plain comment again.
        assertFalse(activity.findViewById(R.id.replyTo).isShown());
        // Reads the server's own store rather than the screen, proving the comment and reply were
        // kept.
        JsonArray kept = serverComments("nuus-0001");
        JsonObject comment = find(kept, "Ons het ook reën gekry.");
        assertEquals("Facebook-gebruiker", comment.getAsJsonObject("author").get("name").getAsString());
        assertEquals(AppPreferences.getInstance().getString("com.netnuus.androidMRS_USER_ID"),
                comment.getAsJsonObject("author").get("userId").getAsString());
        JsonObject johan = find(kept, "Hopelik hou dit aan tot die einde van die maand. Die damme is nog baie laag en die boere sukkel al jare met die droogte. Elke druppel tel en ons is dankbaar vir elke bietjie wat val.");
        assertEquals("Ek hoop ook so.", johan.getAsJsonArray("replies").get(0).getAsJsonObject().get("body").getAsString());
        // The reply is under Johan's comment in the list too.
        assertSame(repliesOf(row("Hopelik hou dit aan")), row("Ek hoop ook so.").getParent().getParent());
    }

    @Test
    public void submittingUnsignedLeavesTheButton() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");

        write("Ons het ook reën gekry.");
        // Nothing is signed in, so the submit button must stay visible; the pause lets any state
        // change happen first.
        Host.pass(300);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.comments_btn_submit).getVisibility());
    }

    @Test
    public void signingInAndWritingBeforeTheCommentsLoaded() throws Exception {
        // The server answers the comments listing with status 500, so the screen starts with no
        // rows.
        StandInApp.server().failing.put("GET /v1/comments/article", 500);
        activity = CommentsAdapterTest.open("nuus-0001");
        signIn();

        write("Ons het ook reën gekry.");
        // The posted comment becomes the only row even though the list never loaded.
        waitFor(() -> rows() == 1);

        assertEquals("Ons het ook reën gekry.", body(0));
    }

    @Test
    public void errorStatusesOnPostAndReportKeepTheScreen() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");
        signIn();
        // Set after signIn so that the sign-in requests are not affected.
        StandInApp.server().failing.put("POST /v1/comments", 500);

        write("Ons het ook reën gekry.");
        // The submit button reappearing marks the failed post as finished.
        waitFor(() -> activity.findViewById(R.id.comments_btn_submit).isShown());
        row("Eindelik!").findViewById(R.id.comment_btn_report).performClick();
        confirm();
        waitFor(() -> requested("POST /v1/comments/report"));

        // The typed text stays in the input and the list keeps its 2 rows, so nothing is lost on a
        // failed post.
        assertEquals("Ons het ook reën gekry.", ((EditText) activity.findViewById(R.id.commentText)).getText().toString());
        assertEquals(2, rows());
    }

    @Test
    public void aReplyAfterAnEditIsPostedAsAReply() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");
        signIn();
        write("Ons het ook reën gekry.");
        waitFor(() -> rows() == 3);

        row("Ons het ook reën gekry.").findViewById(R.id.comment_btn_edit).performClick();
        // Tapping reply after starting an edit must switch the input to reply mode. Otherwise the
        // text would overwrite the comment being edited instead of being posted under the other
        // comment.
        row("Hopelik hou dit aan").findViewById(R.id.comment_btn_reply).performClick();
        write("Ek hoop ook so.");
        waitFor(() -> listed("Ek hoop ook so."));

        assertSame(repliesOf(row("Hopelik hou dit aan")), row("Ek hoop ook so.").getParent().getParent());
        // The comment whose edit was left unfinished is still listed with its old text.
        assertTrue(listed("Ons het ook reën gekry."));
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");
        signIn();
        int before = StandInApp.server().requests.size();

        // Text of only spaces counts as empty.
        write("   ");
        Host.pass(300);

        // (the sign-in's own requests may still land meanwhile)
        List<String> requests = new ArrayList<>(StandInApp.server().requests);
        // Only requests after the count taken before writing are checked for a comment post.
        assertFalse(requests.subList(before, requests.size()).stream().anyMatch(r -> r.startsWith("POST /v1/comments")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comments_btn_submit).getVisibility());
        assertEquals(2, rows());
    }

    @Test
    public void aBannedWordIsRefusedWithALinkToTheRules() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");
        signIn();

        // The text contains a word the app refuses, which brings up a dialog instead of a post.
        write("Dit is 'n vloekwoord");
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(2, rows());
        // No comment was added, and the dialog's positive button opened the terms screen.
        assertTermsOpened(Host.nextStartedActivity(1000));
    }

    @Test
    public void ownCommentsAreEditedAndDeleted() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");
        signIn();
        write("Ons het ook reën gekry.");
        waitFor(() -> rows() == 3);

        row("Ons het ook reën gekry.").findViewById(R.id.comment_btn_edit).performClick();
        // Starting an edit loads the comment's text into the input.
        assertEquals("Ons het ook reën gekry.", ((EditText) activity.findViewById(R.id.commentText)).getText().toString());
        write("Ons het ook 20 mm reën gekry.");
        // The submit button coming back marks the update as done.
        waitFor(() -> activity.findViewById(R.id.comments_btn_submit).isShown());
        assertEquals("Ons het ook 20 mm reën gekry.", body(0));
        assertNotNull(find(serverComments("nuus-0001"), "Ons het ook 20 mm reën gekry."));
        // The button label is back to the plain submit text, so the screen has left edit mode.
        assertEquals(activity.getString(R.string.comments_button_submit),
                ((TextView) activity.findViewById(R.id.comments_btn_submit)).getText().toString());

        row("Ons het ook 20 mm reën gekry.").findViewById(R.id.comment_btn_delete).performClick();
        // Deleting asks for confirmation; confirm() presses the positive button.
        confirm();
        waitFor(() -> rows() == 2);

        assertEquals(2, rows());
        // find() returns null once the server no longer holds the comment.
        assertNull(find(serverComments("nuus-0001"), "Ons het ook 20 mm reën gekry."));
    }

    @Test
    public void onlyOwnCommentsOfferEditAndDelete() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");
        signIn();
        write("Ons het ook reën gekry.");
        waitFor(() -> rows() == 3);

        View own = row("Ons het ook reën gekry.");
        assertTrue(own.findViewById(R.id.comment_btn_edit).isShown());
        assertTrue(own.findViewById(R.id.comment_btn_delete).isShown());
        // A reader cannot report their own comment.
        assertFalse(own.findViewById(R.id.comment_btn_report).isShown());
        View other = row("Hopelik hou dit aan");
        assertFalse(other.findViewById(R.id.comment_btn_edit).isShown());
        assertFalse(other.findViewById(R.id.comment_btn_delete).isShown());
        assertTrue(other.findViewById(R.id.comment_btn_block).isShown());
    }

    @Test
    public void aReportIsSentOnlyWhenConfirmed() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");
        signIn();

        row("Eindelik!").findViewById(R.id.comment_btn_report).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.comments_report_question), dialog.getContentView().getText().toString());
        // The negative button cancels the report, so no report request may follow.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        Host.pass(300);
        assertFalse(requested("POST /v1/comments/report"));

        row("Eindelik!").findViewById(R.id.comment_btn_report).performClick();
        confirm();
        // The server collects report bodies under the "reports" key.
        Host.waitFor(() -> StandInApp.server().posted.containsKey("reports"), 5000);

        List<JsonElement> reports = StandInApp.server().posted.get("reports");
        // k-101 is the server's id for the comment that was reported.
        assertEquals("k-101", reports.get(0).getAsJsonObject().get("commentId").getAsString());
        assertEquals(2, rows());
    }

    @Test
    public void aBlockedAuthorsCommentsAreHiddenUntilUnblocked() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");
        signIn();

        row("Hopelik hou dit aan").findViewById(R.id.comment_btn_block).performClick();
        // Blocking asks for confirmation first.
        confirm();
        Host.pass(300);

        String blocked = activity.getString(R.string.comments_block_user_message);
        assertTrue(Host.shows(activity, blocked));
        // The blocked author's comment is replaced by the placeholder message, and its text is
        // gone from the screen.
        assertFalse(Host.shows(activity, "Hopelik hou dit aan"));
        // The blocked author's id is kept in the BLOCKED_USERS string set in preferences.
        assertTrue(AppPreferences.getInstance().getStringSet(CommentsActivity.BLOCKED_USERS).contains("user-johan"));
        // row() finds any body starting with the given text, so this returns the placeholder's
        // row.
        View row = row(blocked);
        assertFalse(row.findViewById(R.id.comment_btn_reply).isShown());
        assertFalse(row.findViewById(R.id.comment_btn_report).isShown());

        // Unblocking asks nothing.
        row.findViewById(R.id.comment_btn_block).performClick();
        Host.pass(300);
        // After unblocking, the comment's text shows again and the id is removed from the set.
        assertTrue(Host.shows(activity, "Hopelik hou dit aan"));
        assertFalse(AppPreferences.getInstance().getStringSet(CommentsActivity.BLOCKED_USERS).contains("user-johan"));
    }

    @Test
    public void theDisclaimerOpensTheTermsTab() throws Exception {
        activity = CommentsAdapterTest.open("nuus-0001");

        activity.findViewById(R.id.txtDisclaimer).performClick();

        assertTermsOpened(Host.nextStartedActivity(1000));
    }

    /**
     * Checks that the intent targets InfoActivity and starts it. It then waits for the terms
     * article to be requested and asserts that the pager sits on page index 1.
     */
    private void assertTermsOpened(Intent intent) {
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        InfoActivity info = (InfoActivity) Host.start(intent).get();
        // The pager position is checked only after the terms request has been made.
        Host.waitFor(() -> requested("GET /Articles.svc/netnuus/71ac5987-80cf-4e73-a677-8feb218e3043"), 5000);
        assertEquals(1, ((ViewPager) info.findViewById(R.id.info_pager)).getCurrentItem());
        assertTrue(requested("GET /Articles.svc/netnuus/71ac5987-80cf-4e73-a677-8feb218e3043"));
    }

    /**
     * Sign-in counts as finished once the login container is GONE; the short pause lets the list
     * redraw its buttons for the signed-in reader.
     */
    private void signIn() {
        activity.findViewById(R.id.button_fb_login).performClick();
        Host.waitFor(() -> activity.findViewById(R.id.loginContainer).getVisibility() == View.GONE, 5000);
        Host.pass(200);
    }

    /** Waits for the condition, then lets the screen draw what changed. */
    private static void waitFor(BooleanSupplier condition) {
        // Gives up after 5000 ms.
        Host.waitFor(condition, 5000);
        Host.pass(200);
    }

    private void write(String text) {
        ((EditText) activity.findViewById(R.id.commentText)).setText(text);
        // The same tap sends a new comment, a reply or an edit, depending on which mode the screen
        // is in.
        activity.findViewById(R.id.comments_btn_submit).performClick();
    }

    private void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private int rows() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter is null until the list is first filled, which counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private String body(int row) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // getChildAt indexes laid-out children rather than adapter positions, so index 0 is the
        // top visible row.
        return ((TextView) list.getChildAt(row).findViewById(R.id.commentBody)).getText().toString();
    }

    /** The part of a comment's view (row or reply) that holds the comment whose text starts with the given one. */
    private View row(String body) {
        return CommentsAdapterTest.commentOf(activity, body);
    }

    /** The container of the replies of a top-level comment's row. */
    private static View repliesOf(View row) {
        // The row passed in is the comment part; its parent is the full row that also holds the
        // replies container.
        return ((View) row.getParent()).findViewById(R.id.commentRepliesContainer);
    }

    /** Whether the list holds a comment whose text starts with the given one. */
    private boolean listed(String body) {
        try {
            // commentOf throws AssertionError when nothing matches; here that becomes false, so
            // the check can be polled.
            return row(body) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static boolean requested(String request) {
        // Needs an exact match on method, path and query.
        return StandInApp.server().requests.contains(request);
    }

    private static JsonArray serverComments(String articleId) throws IOException {
        // url() must end with a slash for this path to join correctly. Only page 1 of 50 is read,
        // from the response's "results" array.
        return JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder()
                .url(StandInApp.server().url() + "v1/comments/article/" + articleId + "?pageNo=1&pageSize=50&sort=desc")
                .build()).execute().body().string()).getAsJsonObject().getAsJsonArray("results");
    }

    /**
     * Searches depth-first through the comments and their replies and returns the first comment
     * whose body matches exactly. It returns null if none does; unlike row(), it does not match on
     * a prefix.
     */
    private static JsonObject find(JsonArray comments, String body) {
        for (JsonElement element : comments) {
            JsonObject comment = element.getAsJsonObject();
            if (body.equals(comment.get("body").getAsString())) {
                return comment;
            }
            // Skips replies that are missing or are not an array.
            if (comment.has("replies") && comment.get("replies").isJsonArray()) {
                JsonObject found = find(comment.getAsJsonArray("replies"), body);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
