package com.taldato.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netnuus.android.R;

import java.lang.ref.WeakReference;

/**
 * Custom subclass to handle tapping of custom items in the InfoView.
 */
public class InfoViewWebViewClient extends WebViewClient {

	/**
	 * When this query parameter is true on an http(s) link, e.g. "?openBrowser=true", the link
	 * opens in an external app instead of the WebView.
	 */
	private final String PLAYSTORE_URL_PARAM = "openBrowser";

	// Keep a weak reference to the hosting activity
	private final WeakReference<Activity> mActivityRef;

	public InfoViewWebViewClient(Activity activity) {
		mActivityRef = new WeakReference<Activity>(activity);
	}

	/**
	 * Always returns true, so every URL goes through the mail path or handleUrl. If the activity
	 * is gone, a mailto link does nothing.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("mailto:")) {
			Activity activity = mActivityRef.get();
			if (activity != null) {
				Intent intent = SocialUtils.createFeedbackIntent(activity.getResources().getString(R.string.feedback_mailto),
						activity.getResources().getString(R.string.send_feedback_title), activity);
				if (intent.resolveActivity(activity.getPackageManager()) != null) {
					activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.send_feedback_title)));
				}
				return true;
			}
		}
		else {
			handleUrl(view, url);
		}
		return true;
	}

	private void handleUrl(WebView view, String url) {
		// Empty and non-http(s) URLs are loaded in this WebView directly.
		if (StringUtils.isEmptyOrNull(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
			// Let the WebView load it.
			view.loadUrl(url);
		}
		else {
			Uri uri = Uri.parse(url);
			// check for redirect to open in playstore.
			boolean isRedirect = uri.getBooleanQueryParameter(PLAYSTORE_URL_PARAM, false);
			if (isRedirect == true) {
				// Launch the URL in an external app instead of the WebView
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
			}
			else {
				view.loadUrl(url);
			}
		}
	}
}
