/*
 * Receives a link intent and, after a 500 ms delay, forwards the link's last path segment and
 * encoded query to SplashActivity, then finishes itself.
 */
package com.taldato.justnews;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.taldato.util.AnimationUtils;
import com.taldato.util.Constants;

public class DeepLinkActivity extends AppCompatActivity {
    final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);
        // Without link data nothing is scheduled and the activity stays on its own layout.
        if(getIntent().getData() == null) return;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                Uri data = getIntent().getData();
                // Example: a link with path /news/12345 and query ref=app passes 12345 as the
                // article id and ref=app as the query.
                bundle.putString(Constants.DEEP_LINK_ARTICLE_ID, data.getLastPathSegment());
                bundle.putString(Constants.DEEP_LINK_URL_QUERY, data.getEncodedQuery());
                AnimationUtils.startActivityWithTransition(DeepLinkActivity.this, SplashActivity.class, bundle);
                DeepLinkActivity.this.supportFinishAfterTransition();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A link left within the 500 ms opens no splash screen.
        handler.removeCallbacksAndMessages(null);
    }
}
