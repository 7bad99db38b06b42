/*
 * Shows an article in a WebView, given either an article id or a URL in the fragment arguments.
 * The arguments are read in onCreateView, and the content loads in onResume, so each resume loads
 * again. An id is fetched through the article API and its HTML body is rendered. A URL is loaded
 * directly, and links go through InfoViewWebViewClient.
 */
package com.taldato.justnews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.InfoViewArticle;
import com.taldato.util.InfoViewWebViewClient;
import com.taldato.util.Logger;
import com.taldato.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebviewFragment extends BaseFragment {

    @BindView(R.id.webview)
    WebView webview;

    private String url;
    private String articleId;
    private WebViewClient webViewClient;
    public static final String ARTICLE_ID_KEY = "article_id";
    public static final String ARTICLE_URL_KEY = "article_url";


    /**
     * The arguments bundle starts empty; callers put ARTICLE_ID_KEY or ARTICLE_URL_KEY into
     * getArguments(), or nothing loads.
     */
    public static WebviewFragment newInstance() {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        ButterKnife.bind(this, view);
        webViewClient = new InfoViewWebViewClient(getActivity());
        webview.setWebViewClient(webViewClient);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key becomes an empty string, which onResume treats as absent.
            articleId = bundle.getString(ARTICLE_ID_KEY, "");
            url = bundle.getString(ARTICLE_URL_KEY, "");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An article id beats a URL; if both are empty the WebView is left as it is.
        if (!StringUtils.isEmptyOrNull(articleId)) {
            loadArticle(articleId);
        } else if (!StringUtils.isEmptyOrNull(url)){
            webview.loadUrl(url);
        }
    }

    private void loadArticle(String articleId) {
        ApiImpl.getArticleInstance().getInfoViewArticles(getString(R.string.site_name), articleId).enqueue(new Callback<InfoViewArticle>() {
            @Override
            public void onResponse(Call<InfoViewArticle> call, Response<InfoViewArticle> response) {
                InfoViewArticle article = response.body();
                if (article != null) {
                    String htmlData = article.getBody();
                    // The body is loaded as UTF-8 HTML with an empty base URL, so relative links
                    // in it have no base to resolve against.
                    webview.loadDataWithBaseURL("", htmlData, "text/html", "utf-8", "");
                }
            }

            @Override
            public void onFailure(Call<InfoViewArticle> call, Throwable t) {
                // Failures are only logged; the WebView keeps whatever it showed before.
                Logger.error("Error Parsing", t.getMessage(), t);
            }
        });
    }

}
