/*
 * Checks how comment rows handle "read more", which depends on real text measurement. A long reply
 * shows 4 lines until read more expands it to 40, and a recycled row that later holds a short
 * comment drops both the limit and the link. The class also holds two static helpers that the
 * comments tests share. open launches CommentsActivity for an article found in the feed's first
 * page and waits for loading to end. commentOf finds a comment's view by the start of its body
 * text.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The comment rows; the text is measured for real, as "read more" depends on the lines a comment takes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class CommentsAdapterTest {

    @Test
    public void aLongReplysReadMoreExpandsTheReplyItself() throws Exception {
        CommentsActivity activity = open("nuus-0001");
        View reply = commentOf(activity, "By ons in Prins Albert");
        TextView replyBody = reply.findViewById(R.id.commentBody);
        TextView parentBody = commentOf(activity, "Eindelik!").findViewById(R.id.commentBody);
        int parentMaxLines = parentBody.getMaxLines();
        // A long reply starts capped at 4 lines.
        assertEquals(4, replyBody.getMaxLines());
        TextView readMore = reply.findViewById(R.id.readMore);
        assertEquals(View.VISIBLE, readMore.getVisibility());

        readMore.performClick();
        // Expanding changes only this reply: it goes from 4 to 40 lines.
        Host.waitFor(() -> replyBody.getMaxLines() == 40, 5000);

        assertEquals(40, replyBody.getMaxLines());
        assertEquals(activity.getString(R.string.read_less), readMore.getText().toString());
        // The parent comment's limit is unchanged, and it shows no read more of its own.
        assertEquals(parentMaxLines, parentBody.getMaxLines());
        assertNotEquals(View.VISIBLE, commentOf(activity, "Eindelik!").findViewById(R.id.readMore).getVisibility());
    }

    @Test
    public void aRowThatShowedALongCommentShowsAShortOneWithoutReadMore() throws Exception {
        CommentsActivity activity = open("nuus-0001");
        // The row at the top shows read more for the long comment before anything is posted.
        assertEquals(View.VISIBLE, commentOf(activity, "Hopelik hou dit aan").findViewById(R.id.readMore).getVisibility());
        activity.findViewById(R.id.button_fb_login).performClick();
        Host.waitFor(() -> activity.findViewById(R.id.loginContainer).getVisibility() == View.GONE, 5000);

        // The new comment goes first, into the row that showed the long one.
        ((EditText) activity.findViewById(R.id.commentText)).setText("Ons ook.");
        activity.findViewById(R.id.comments_btn_submit).performClick();
        Host.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3, 5000);
        Host.pass(300);

        View row = commentOf(activity, "Ons ook.");
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.readMore).getVisibility());
        // Integer.MAX_VALUE means no line limit, so the short comment is not cut and needs no
        // link.
        assertEquals(Integer.MAX_VALUE, ((TextView) row.findViewById(R.id.commentBody)).getMaxLines());
    }

    /** Opens the article's comments with the intent that its card in the feed builds. */
    static CommentsActivity open(String articleId) throws Exception {
        Article article = null;
        // Fetches page 1 with 50 articles per page, using the site and category from the app's
        // resources.
        for (Article a : ApiImpl.getArticleInstance().getArticles(RuntimeEnvironment.getApplication().getString(R.string.cmsSite),
                RuntimeEnvironment.getApplication().getString(R.string.cmsCategory), 1, 50).execute().body()) {
            // If the id is not on that page, article stays null and the intent carries a null
            // extra.
            if (a.getArticleId().equals(articleId)) {
                article = a;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        intent.putExtra(CommentsActivity.BUNDLE_ID_ARTICLE, article);
        CommentsActivity activity = (CommentsActivity) Host.start(intent).get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_to_refresh);
        // A stopped refresh spinner marks the first load as finished or failed; the wait allows up
        // to 15 seconds.
        Host.waitFor(() -> !swipe.isRefreshing(), 15000);
        Host.pass(300);
        return activity;
    }

    /** The part of a comment's view (row or reply) that holds the comment whose text starts with the given one. */
    static View commentOf(CommentsActivity activity, String body) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case, so the
        // loop below narrows the results to comment bodies that start with it.
        activity.getWindow().getDecorView().findViewsWithText(found, body, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == R.id.commentBody && ((TextView) view).getText().toString().startsWith(body)) {
                // Returns the body's parent, which holds that comment's buttons and read more
                // link.
                return (View) view.getParent();
            }
        }
        // The message lists every text on screen, to show what was there instead.
        throw new AssertionError("no comment " + body + " in " + Host.texts(activity));
    }
}
