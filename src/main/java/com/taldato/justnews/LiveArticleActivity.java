/*
 * Shows a live article in a WebView: it reads an HTML template from assets, fills in the article's
 * picture, date and title, then fetches the latest live items and puts them in as the page
 * content. While polling is on, a timer asks for more items every minute and appends only items
 * with unseen ids by calling appendText in the loaded page. The set of seen ids is shared by the
 * first load and every poll, so an item rendered once is not added again. Polling starts in
 * onResume and stops in onPause, and the poll button toggles it together with the flag onResume
 * checks.
 */
package com.taldato.justnews;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.taldato.analytics.FBAnalytics;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.Article;
import com.taldato.rest.model.LiveUpdateArticle;
import com.taldato.rest.model.LiveUpdateArticleItem;
import com.taldato.util.DateUtils;
import com.taldato.util.WebViewArticleHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveArticleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers must pass the Article parcelable that onCreate reads.
     */
    public static String BUNDLE_ID_ARTICLE = "live_article_activity_article";
    private static final String SCREEN_NAME = "live_article_screen";
    private WebView webView;
    private ImageView refresh, poll;
    private TextView latestArticleTime;
    private String baseHTML;
    /**
     * Starts true so the first onResume begins polling; only the poll button changes it, so a
     * pause chosen there survives later resumes.
     */
    private boolean isPolling = true;
    private Timer timer;
    private Article article;
    /**
     * Ids of live items already rendered; Set.add returning false is how both loading paths skip
     * repeats.
     */
    private Set<Integer> currentArticleIds = new HashSet<>();
    /**
     * One Toast is reused, so a new message replaces the current text instead of queuing another
     * toast.
     */
    private Toast toast;

    private FBAnalytics mAnalytics = FBAnalytics.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_article);
        refresh = findViewById(R.id.refresh);
        poll = findViewById(R.id.poll);
        webView = findViewById(R.id.webview);
        latestArticleTime = findViewById(R.id.last_article_time);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        Bundle bundle = getIntent().getExtras();
        // Callers must start this activity with extras that hold the article, since getExtras is
        // used here without a null check.
        article = bundle.getParcelable(BUNDLE_ID_ARTICLE);

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setDomStorageEnabled(true);
        refresh.setOnClickListener(this);
        poll.setOnClickListener(this);
        // Order matters: loadLiveArticle fills [content] in baseHTML, so the template must be
        // ready before the first response.
        initBaseHTML();
        getLiveUpdates();
    }

    private void initBaseHTML() {
        try {
            // Lines are read one at a time and each is re-terminated with "\n", so the result
            // always ends in a newline.
            InputStreamReader fs = new InputStreamReader(getAssets().open("html/article.html"));
            BufferedReader buffreader = new BufferedReader(fs);
            String line;
            StringBuffer buffer = new StringBuffer();
            line = buffreader.readLine();
            while (line != null) {
                buffer.append(line).append("\n");
                line = buffreader.readLine();
            }
            baseHTML = buffer.toString();
            // A missing picture, date or title leaves its place empty.
            baseHTML = baseHTML.replace("[imageUrl]", TextUtils.htmlEncode(article.getImage() == null ? "" : Objects.toString(article.getImage().getUrl(), "")));
            // Each value is HTML-encoded and then replaces every occurrence of its marker; for
            // example a title Q&A goes in as Q&amp;A.
            baseHTML = baseHTML.replace("[timestamp]", TextUtils.htmlEncode(Objects.toString(article.getPublishDate(), "")));
            baseHTML = baseHTML.replace("[title]", TextUtils.htmlEncode(Objects.toString(article.getTitle(), "")));
        } catch (Exception e) {
            String message = e.getMessage();
        }
    }


    private void getLiveUpdates() {
        if (null != article) {
            // With no article, no request is made and the page stays empty.
            Call<LiveUpdateArticle> call = ApiImpl.getArticleInstance().getLatestLiveUpdates(article.getArticleId());
            call.enqueue(new Callback<LiveUpdateArticle>() {
                @Override
                public void onResponse(Call<LiveUpdateArticle> call, Response<LiveUpdateArticle> response) {
                    // Retrofit gives a null body for non-success responses, so those are ignored
                    // like failures.
                    if (response.body() != null) {
                        loadLiveArticle(response.body());
                    }
                }

                @Override
                public void onFailure(Call<LiveUpdateArticle> call, Throwable t) {
                    String msg = t.getMessage();
                }
            });
        }
    }

    private void loadLiveArticle(LiveUpdateArticle liveArticle) {
        StringBuilder stringBuilder = new StringBuilder();
        List<LiveUpdateArticleItem> items = liveArticle.getItems();
        // lastUpdated must match the pattern "dd-MMM-yyyy HH:mm:ss" to be parsed for the relative
        // time label.
        Date date = DateUtils.getDateFromString(liveArticle.getLastUpdated(), "dd-MMM-yyyy HH:mm:ss");
        latestArticleTime.setText(DateUtils.toRelativeTimeString(date, LiveArticleActivity.this));
        for (LiveUpdateArticleItem item : items) {
            // Only ids not yet in the set produce a section, so a repeated id in the list is
            // rendered once.
            if (currentArticleIds.add(item.getId())) {
                stringBuilder.append(WebViewArticleHelper.liveUpdateSection(item));
            }
        }
        String newLoadedArticle = baseHTML.replace("[content]", stringBuilder);
        // Loads the filled template as a whole new page, replacing whatever the WebView showed.
        webView.loadDataWithBaseURL("http://example.com/", newLoadedArticle, "text/html", "utf-8", null);
    }

    private void getMoreLiveUpdates() {
        // Unlike getLiveUpdates, this doesn't check article for null, so polling relies on
        // onCreate having set it.
        Call<LiveUpdateArticle> call = ApiImpl.getArticleInstance().getMoreLiveUpdates(article.getArticleId(), 1);
        call.enqueue(new Callback<LiveUpdateArticle>() {
            @Override
            public void onResponse(Call<LiveUpdateArticle> call, Response<LiveUpdateArticle> response) {
                if (response.body() != null) {
                    updateLiveArticle(response.body().getItems());
                }
            }

            @Override
            public void onFailure(Call<LiveUpdateArticle> call, Throwable t) {
                String msg = t.getMessage();
            }
        });
    }

    private void showToast(String message) {
        toast.setText(message);
        toast.show();
    }

    /**
     * Builds markup for items not seen before and appends it to the live page through JavaScript
     * instead of reloading it.
     */
    private void updateLiveArticle(List<LiveUpdateArticleItem> items) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isTriggerToast = false;
        for (LiveUpdateArticleItem item : items) {
            if (currentArticleIds.add(item.getId())) {
                isTriggerToast = true;
                stringBuilder.append(WebViewArticleHelper.liveUpdateSection(item));
            }
            // This check sits inside the loop, so after the first new item the shared toast is
            // re-shown for each later item, refreshing the same message.
            if (isTriggerToast) {
                showToast("Updating article feed");
            }
        }
        // When no item is new, an empty string is still sent to appendText.
        String updateHtml = stringBuilder.toString();
        // Escape backslashes before quotes so the HTML stays inside the JS string literal
        String escapedHtml = updateHtml.replace("\\", "\\\\").replace("'", "\\'");
        // For example a section text a\b'c is sent as a\\b\'c, which the page's JavaScript reads
        // back as a\b'c.
        webView.loadUrl("javascript:appendText('" + escapedHtml + "')");
    }

    private void startPolling() {
        // A new Timer is made each time because a cancelled Timer can't schedule again; the first
        // run comes after 60 s, then every 60 s.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread and only enqueues the request; Retrofit on
                // Android delivers the callback on the main thread, where the WebView is touched.
                getMoreLiveUpdates();
            }
        }, 60000, 60000);
    }

    private void stopPolling() {
        // The null check lets onPause call this when polling was never started or was already
        // stopped by the poll button.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAnalytics.setCurrentScreen(this, SCREEN_NAME);
        if (isPolling) {
            startPolling();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPolling();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh:
                // Reloads the WebView's current page; it does not request new live items.
                webView.reload();
                break;
            case R.id.poll:
                // Toggles polling: stops or starts the timer, swaps the icon to the action now
                // available and flips the flag onResume uses.
                if (isPolling) {
                    showToast("Live updates paused");
                    poll.setImageDrawable(ContextCompat.getDrawable(LiveArticleActivity.this, R.drawable.ic_play_circle_outline));
                    stopPolling();
                    isPolling = false;
                } else {
                    showToast("Live updates started");
                    poll.setImageDrawable(ContextCompat.getDrawable(LiveArticleActivity.this, R.drawable.ic_pause));
                    startPolling();
                    isPolling = true;
                }
                break;
        }
    }


}
