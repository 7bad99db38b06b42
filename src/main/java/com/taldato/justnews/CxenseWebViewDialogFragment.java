/*
 * Shows one of two legal documents in a WebView inside a title-less dialog fragment. The document
 * kind arrives through the fragment arguments and is read in onCreate. onCreateView then either
 * fetches an article from the API and renders its HTML body, or loads a web page directly. The
 * close button dismisses the fragment.
 */
package com.taldato.justnews;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.InfoViewArticle;
import com.taldato.util.FirebaseConfig;
import com.taldato.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CxenseWebViewDialogFragment extends DialogFragment {
    WebView webView;
    String type;

    /**
     * The type goes into the arguments bundle rather than a field, so it is restored when the
     * framework recreates the fragment.
     */
    public static CxenseWebViewDialogFragment newInstance(String type)
    {
        Bundle args= new Bundle();
        CxenseWebViewDialogFragment f= new CxenseWebViewDialogFragment();
        args.putString("", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.cxense_webview, container, false);
        TextView closeDialogButton = inflatedView.findViewById(R.id.close_dialog);
        webView = inflatedView.findViewById(R.id.webview);

        // type is expected to be TERMS_OF_USE or PRIVACY_POLICY; any other value leaves the
        // WebView empty.
        switch (type) {
            case CxenseDialogFragment.TERMS_OF_USE:
                String termsAndConditionsArticleId = "71ac5987-80cf-4e73-a677-8feb218e3043";
                loadArticle(termsAndConditionsArticleId);
                break;

            case CxenseDialogFragment.PRIVACY_POLICY:
                webView.loadUrl("http://www.publisher.example/af/privaatheid/");
                break;
        }

        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return inflatedView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window features must be requested before content is set, which is why the title is
        // removed here.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    private void loadArticle(String articleId){
        // The request names the site from FirebaseConfig and the article id; the response arrives
        // asynchronously, after onCreateView has already returned the view.
        Call<InfoViewArticle> articles = ApiImpl.getArticleInstance().getInfoViewArticles(FirebaseConfig.getInstance().getSiteName(), articleId);

        articles.enqueue(new Callback<InfoViewArticle>() {
            @Override
            public void onResponse(Call<InfoViewArticle> call, Response<InfoViewArticle> response) {
                InfoViewArticle infoViewArticle = response.body();
                // No body on an unsuccessful HTTP response
                if (infoViewArticle == null) return;
                String bodyContent = infoViewArticle.getBody();
                // The body is raw HTML shown through loadDataWithBaseURL, not a URL to navigate to.
                webView.loadDataWithBaseURL(null, bodyContent, "text/html", "utf-8", null);
            }

            @Override
            public void onFailure(Call<InfoViewArticle> call, Throwable t) {
                // A network or parse failure is only logged, so the WebView stays blank and the
                // close button still works.
                Logger.error("Error Parsing", t.getMessage(), t);
            }
        });
    }
}
