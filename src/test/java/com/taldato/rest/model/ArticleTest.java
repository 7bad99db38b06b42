/*
 * Checks that one article keeps its fields across three forms: read from feed JSON with Jackson,
 * written to and read back from a Parcel, and stored and reloaded through the Gson-backed list
 * cache. A single helper asserts the same field subset on each copy. The reaction added after
 * parsing is checked only on the Parcel copy.
 */
package com.taldato.rest.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.reflect.TypeToken;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.util.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The article as the feed sends it (Jackson), as the offline cache keeps it (Gson) and as the comments and live
 * screens receive it (a Parcel) stays the same article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class ArticleTest {

    /**
     * Carries a "null" URL, nested image and properties objects, and an "extra" key that Article
     * never reads. Jackson fails on unknown properties by default, so the read succeeding shows
     * the model ignores them.
     */
    private static final String FEED_JSON = "{\"articleId\":\"nuus-0004\",\"title\":\"Walvisse\",\"blurb\":\"Hermanus\","
            + "\"publishDate\":\"2026-12-18 09:15:00 AM\",\"image\":{\"url\":\"http://x/images/natuur.png\"},"
            + "\"videoUrl\":null,\"properties\":{\"original-source\":\"netnuus\",\"vid\":\"M7lc1UVf-VE\"},"
            + "\"commentCount\":2,\"commentStatus\":\"Unmoderated\",\"sponsored\":false,\"url\":null,"
            + "\"articleType\":\"LIVE\",\"shortHeading\":null,\"body\":\"<p>b</p>\",\"extra\":1}";

    /**
     * Checks a subset of fields; blurb, sponsored, comment status and video URL are not compared.
     */
    private static void assertSameArticle(Article a) {
        assertEquals("nuus-0004", a.getArticleId());
        assertEquals("Walvisse", a.getTitle());
        assertEquals("2026-12-18 09:15:00 AM", a.getPublishDate());
        assertEquals("http://x/images/natuur.png", a.getImage().getUrl());
        assertEquals("M7lc1UVf-VE", a.getProperties().get("vid"));
        assertEquals(2, a.getCommentCount().intValue());
        assertEquals("LIVE", a.getArticleType());
        assertEquals("<p>b</p>", a.getBody());
        assertNull(a.getUrl());
    }

    @Test
    public void feedJsonSurvivesTheParcelAndTheCache() throws Exception {
        // Builds the article the way the feed does, through Jackson's data binding.
        Article article = new ObjectMapper().readValue(FEED_JSON, Article.class);
        assertSameArticle(article);
        // Reactions are not in the JSON, so this relies on getReactions returning a list that can
        // be added to after a Jackson read.
        article.getReactions().add(new ReactionSummaryItem("love", 15));

        // Writing leaves the Parcel's position at its end; rewinding to 0 is needed so CREATOR
        // reads from the first field written.
        Parcel parcel = Parcel.obtain();
        article.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Article parcelled = Article.CREATOR.createFromParcel(parcel);
        assertSameArticle(parcelled);
        assertEquals("love", parcelled.getReactions().get(0).reactionName);
        assertEquals(15, parcelled.getReactions().get(0).reactionCount);

        // The TypeToken carries the generic element type that erasure would otherwise lose, so
        // Gson can rebuild Article objects rather than plain maps.
        CacheUtils.cacheList(new ArrayList<>(Collections.singletonList(article)), "articleList",
                new TypeToken<ArrayList<Article>>() {});
        // Reads back under the same "articleList" key the write used.
        List<Article> cached = CacheUtils.getCachedList("articleList", new TypeToken<ArrayList<Article>>() {});
        assertSameArticle(cached.get(0));
    }
}
