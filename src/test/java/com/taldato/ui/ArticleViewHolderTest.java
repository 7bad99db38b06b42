/*
 * Exercises the news feed's article card inside a real MainActivity that loads from StandInApp's
 * server on a fixed 360×640 dp screen. Native graphics let the share test decode and inspect real
 * pixels. Each test finds a card by its article ID with showCard, which scrolls through the
 * article rows and reads the Article stored in each card's tag. The tests then click the card's
 * controls and assert on the views, the local reaction store, the started intents and the server's
 * request log. refresh pulls down to reload and waits until the server has seen a fresh counters
 * list request, so reaction totals can be checked after a reload.
 */
package com.taldato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netnuus.android.R;
import com.taldato.host.Device;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.justnews.CommentsActivity;
import com.taldato.justnews.LiveArticleActivity;
import com.taldato.justnews.MainActivity;
import com.taldato.justnews.WebViewActivity;
import com.taldato.rest.model.Article;
import com.taldato.util.ReactionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 5, the article card, in the news feed that MainActivity shows against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class, qualifiers = "w360dp-h640dp")
public class ArticleViewHolderTest {

    /**
     * Rebuilt for every test in setUp.
     */
    private Activity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Play services are installed before the activity is built.
        Host.installPlayServices();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recycler_view);
        // The feed must hold more than ten rows before any test runs; the later cards looked up
        // depend on this.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() > 10, 10000));
    }

    @Test
    public void theCardShowsImageTitleDateReactionsAndComments() {
        View card = showCard("nuus-0001");
        SimpleDraweeView image = card.findViewById(R.id.article_image);

        // The image is loaded asynchronously, so the test waits for the drawee to hold one before
        // checking the request log.
        assertTrue(Host.waitFor(() -> image.getHierarchy().hasImage(), 5000));
        assertTrue(StandInApp.server().requests.contains("GET /images/landbou.png"));
        assertEquals("Reën bring verligting vir droë Karoo", text(card, R.id.article_title));
        assertEquals("12 minute gelede", text(card, R.id.article_publishedDate));
        assertEquals("4 kommentaar", text(card, R.id.article_commentCount));
        // like 12, love 4, wow 3 (and angry 1, not among the three shown)
        assertEquals("19", reactionTotal(card));
    }

    @Test
    public void reactingAndUnreactingUpdateTheSummaryAndTheServersCounts() {
        // The popup and the summary both use a mainContainer id, so each lookup starts from its
        // own parent.
        View card = showCard("nuus-0001");
        View popup = card.findViewById(R.id.reactions_popup).findViewById(R.id.mainContainer);

        card.findViewById(R.id.containerReactBtn).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Loving the article should show the reaction's display name and raise the total from 19
        // to 20.
        card.findViewById(R.id.reactionLove).performClick();
        // The wait lambda needs an effectively final view, and card is reassigned after the
        // refresh.
        View reacted = card;
        assertTrue(Host.waitFor(() -> "love".equals(ReactionUtils.getUserReactionForArticle("nuus-0001"))
                && "LIEFDE".equals(text(reacted, R.id.reactionDisplayName)), 5000));
        assertEquals("20", reactionTotal(card));
        // After reloading, the 20 still shows, so the server counted the reaction.
        refresh();
        card = showCard("nuus-0001");
        assertEquals("20", reactionTotal(card));

        // Pressing the react button while a reaction is set removes it, taking the total back to
        // 19 both locally and after a reload.
        card.findViewById(R.id.containerReactBtn).performClick();
        assertTrue(Host.waitFor(() -> ReactionUtils.getUserReactionForArticle("nuus-0001") == null, 5000));
        assertEquals("19", reactionTotal(card));
        refresh();
        assertEquals("19", reactionTotal(showCard("nuus-0001")));
        assertTrue(StandInApp.server().requests.contains("POST /v1/Counters"));
        assertTrue(StandInApp.server().requests.contains("DELETE /v1/Counters/love/nuus-0001/"));
    }

    @Test
    public void reactingOnACardWithoutReactionsWhileTheServerFailsStoresNothing() {
        // Every request to the counters path now fails with 500.
        StandInApp.server().failing.put("/v1/Counters", 500);
        View card = showCard("nuus-0001");
        ((Article) card.getTag()).setReactions(null);

        card.findViewById(R.id.containerReactBtn).performClick();
        card.findViewById(R.id.reactionLove).performClick();
        // On a card with no reactions, the love click shows a total of 1 at once, before the
        // server has answered.
        assertEquals("1", reactionTotal(card));
        assertTrue(Host.waitFor(() -> StandInApp.server().requests.contains("POST /v1/Counters"), 5000));
        Host.pass(500);
        card.findViewById(R.id.containerReactBtn).performClick();
        assertTrue(Host.waitFor(() -> StandInApp.server().requests.contains("DELETE /v1/Counters/love/nuus-0001/"), 5000));
        Host.pass(500);
        // After both the add and the remove failed, no reaction is stored for the article.
        assertNull(ReactionUtils.getUserReactionForArticle("nuus-0001"));
    }

    @Test
    public void shareSendsTheLinkToWhatsAppAndAPictureOfTheCardToOtherApps() throws Exception {
        // Both apps are registered for plain-text sends, so the share has two targets to split
        // between.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        Device.installApp("com.whatsapp", "WhatsApp", send);
        Device.installApp("com.google.android.gm", "Gmail", send);
        View card = showCard("nuus-0001");

        card.findViewById(R.id.containerShare).performClick();

        // The share opens a chooser. Its main intent goes to the first app with just the article
        // link. The other app, as the single initial intent, gets a PNG of the card shared through
        // the app's FileProvider.
        Intent chooser = Host.nextStartedActivity(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent whatsApp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsApp.getComponent().getPackageName());
        assertEquals("https://www.netnuus.example/nuus-0001", whatsApp.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        Intent gmail = (Intent) others[0];
        assertEquals("image/png", gmail.getType());
        Uri picture = gmail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.netnuus.android.fileprovider", picture.getAuthority());
        assertTrue(gmail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Gelees op Netnuus."));
        // the file behind the URI, in the FileProvider's cache-path "images/"
        byte[] png = Files.readAllBytes(new File(main.getCacheDir(), picture.getPath()).toPath());
        // The picture must match the card container's size exactly.
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        View cardView = card.findViewById(R.id.articleContainer);
        assertEquals(cardView.getWidth(), bitmap.getWidth());
        assertEquals(cardView.getHeight(), bitmap.getHeight());
        // the share line's red text where the buttons were
        int strip = (int) (48 * main.getResources().getDisplayMetrics().density);
        int[] pixels = new int[bitmap.getWidth() * strip];
        // Reads the bottom strip of rows, the area where the card's buttons sit, into the pixel
        // array.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, bitmap.getHeight() - strip, bitmap.getWidth(), strip);
        // The strip must hold at least one fully opaque 0xFFE53935 pixel.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == 0xFFE53935));
        // the card shows its buttons again after the picture
        assertEquals(View.VISIBLE, card.findViewById(R.id.footerContainer).getVisibility());
    }

    @Test
    public void theCommentsButtonOpensTheArticlesComments() {
        showCard("nuus-0003").findViewById(R.id.containerComment).performClick();

        // The Article is passed to the comments screen as a Parcelable extra.
        Intent started = Host.nextStartedActivity(1000);
        assertEquals(CommentsActivity.class.getName(), started.getComponent().getClassName());
        Article article = started.getParcelableExtra(CommentsActivity.BUNDLE_ID_ARTICLE);
        assertEquals("nuus-0003", article.getArticleId());
    }

    @Test
    public void offlineTheCommentsButtonOnlySaysSo() {
        View card = showCard("nuus-0003");
        // The network goes down only after the card is on screen, so the card itself comes from
        // the online load.
        Device.network(false, false);

        card.findViewById(R.id.containerComment).performClick();

        // Nothing is started; the toast is the only response.
        assertNull(Host.peekStartedActivity());
        assertEquals("Jy is nie aan die internet gekoppel nie.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedCommentsHideTheCommentsButton() {
        // Forty half-screen scrolls load further pages until more than 25 rows exist, enough to
        // reach the cards this test needs.
        for (int i = 0; i < 40; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            Host.pass(20);
        }
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() > 25, 5000));
        View card = showCard("nuus-0013");

        // Closed comments remove the button entirely (GONE), while a neighbouring card keeps it.
        assertEquals(View.GONE, card.findViewById(R.id.containerComment).getVisibility());
        assertEquals(View.VISIBLE, showCard("nuus-0012").findViewById(R.id.containerComment).getVisibility());
    }

    @Test
    public void aSponsoredCardsLinkOpensTheWebViewOnItsUrl() {
        View card = showCard("nuus-0007");

        // On a sponsored card the footer is INVISIBLE, so it still takes its space but shows no
        // buttons.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.footerContainer).getVisibility());
        card.findViewById(R.id.cmsAdvertFooter).performClick();

        Intent started = Host.nextStartedActivity(1000);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The advert footer passes the card's own URL under the "webview_url_string" extra.
        assertEquals("http://www.borg.netnuus.example/wen", started.getStringExtra("webview_url_string"));
    }

    @Test
    public void aLiveCardOpensTheLiveArticle() {
        View card = showCard("nuus-0002");
        // A live card carries its own title label and action button.
        assertEquals("Regstreeks", text(card, R.id.title));

        card.findViewById(R.id.action_view).performClick();

        Intent started = Host.nextStartedActivity(1000);
        assertEquals(LiveArticleActivity.class.getName(), started.getComponent().getClassName());
        Article article = started.getParcelableExtra(LiveArticleActivity.BUNDLE_ID_ARTICLE);
        assertEquals("nuus-0002", article.getArticleId());
    }

    @Test
    public void anEmbedCardOpensTheArticlesComments() {
        // An embed card's action button opens comments rather than a detail screen.
        showCard("nuus-0005").findViewById(R.id.action_view).performClick();

        Intent started = Host.nextStartedActivity(1000);
        assertEquals(CommentsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("nuus-0005", ((Article) started.getParcelableExtra(CommentsActivity.BUNDLE_ID_ARTICLE)).getArticleId());
    }

    private void refresh() {
        // Notes how many requests came before, so only requests caused by this pull are searched.
        int before = StandInApp.server().requests.size();
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        // The list is scrolled to the top first, since the swipe refresh is expected to react only
        // there.
        Host.pass(100);
        Host.drag(main.findViewById(R.id.swipe_to_refresh), list.getHeight() / 2);
        assertTrue(Host.waitFor(() -> {
            // Copies the log before slicing, so requests arriving during the check cannot change
            // the slice being searched.
            List<String> requests = new ArrayList<>(StandInApp.server().requests);
            return requests.subList(before, requests.size()).contains("POST /v1/Counters/list");
        }, 5000));
        Host.pass(2500);
    }

    private View showCard(String articleId) {
        // Checks only article rows, in adapter order; each one is scrolled to the top and laid out
        // before its tag is read. Any card beyond the ones loaded so far raises an AssertionError.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == ViewType.ARTICLE_VIEW) {
                // A final copy of the loop index for the wait lambda.
                int position = i;
                ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                // Waits until layout has settled and the holder for that position exists, since
                // scrolling only requests a layout.
                assertTrue(Host.waitFor(() -> !list.isLayoutRequested()
                        && list.findViewHolderForAdapterPosition(position) != null, 2000));
                View card = list.findViewHolderForAdapterPosition(i).itemView;
                // The card's tag holds its bound Article, which is how a view is matched to an
                // article ID.
                if (articleId.equals(((Article) card.getTag()).getArticleId())) {
                    return card;
                }
            }
        }
        throw new AssertionError("no card for " + articleId);
    }

    private static String text(View card, int id) {
        // Casts without checking, so the ID must belong to a TextView inside the card.
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The total that the card's reaction summary shows, or "" when it shows none. */
    private static String reactionTotal(View card) {
        // Takes the summary's last child as the total, so any other children of the summary must
        // come before it.
        ViewGroup summary = card.findViewById(R.id.reactionsSummary).findViewById(R.id.mainContainer);
        return summary.getChildCount() == 0 ? ""
                : ((TextView) summary.getChildAt(summary.getChildCount() - 1)).getText().toString();
    }
}
