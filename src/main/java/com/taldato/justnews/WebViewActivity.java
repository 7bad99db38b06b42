/*
 * Loads the URL from the intent's extra into a WebView that handles its own navigation. A progress
 * bar mirrors the loading progress and hides at 100, and the toolbar's up arrow closes the screen.
 */
package com.taldato.justnews;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Shows a web page, such as a sponsored article's link, with a progress bar while it loads.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Callers put the page's URL in the intent under this key.
     */
    public static final String URL_KEY = "webview_url_string";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.pageProgress)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Bound after setContentView, so the views with these ids already exist.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Lets the loaded pages run their scripts.
        webview.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of handing off to a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100. At 40 the bar shows 40 and stays visible; at 100
                // it is hidden.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webview.loadUrl(getIntent().getStringExtra(URL_KEY));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes the screen directly instead of going through a back press.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
