/*
 * Lazily created singleton that resolves environment-dependent settings: the service URL and
 * Firebase database URL each prefer a preference override, and the news feed zone and push
 * platform ID switch on whether the service URL contains "dev.wsmobile". getInstance(Context) must
 * run once before the no-argument getInstance.
 */
package com.taldato.util;

import android.content.Context;

import com.netnuus.android.R;
import com.taldato.preferences.AppPreferences;

public class AppConfig {

	private static final String TAG = AppConfig.class.getSimpleName();

	private static AppConfig _instance;

	private Context ctx;

	private AppConfig(Context context) {
		ctx = context;
	}

	/**
	 * Only the first call's context is kept; contexts passed later are ignored.
	 */
	public static AppConfig getInstance(Context context) {
		if (_instance == null) {
			_instance = new AppConfig(context);
		}
		return _instance;
	}

	public static AppConfig getInstance() {
		if (_instance == null) {
			throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
		}

		return _instance;
	}

	// An override URL stored in preferences takes precedence over the default service URL.
	public String getSvcUrl() {

		String overrideUrl = AppPreferences.getInstance().getString("com.netnuus.androidMRS_SVC_OVERRIDE");
		if (!StringUtils.isEmptyOrNull(overrideUrl)) {
			return overrideUrl;
		}

		return "http://mobile-api.example/";
	}

	public String getTSSNewsFeed() {
		String tssNewsFeed;
		// Because getSvcUrl is consulted, a preference override pointing at a dev host also
		// switches this value.
		if (getSvcUrl().contains("dev.wsmobile")) {
			tssNewsFeed = "Test2";
		}
		else {
			tssNewsFeed = ctx.getResources().getString(R.string.dfp_zone_newsfeed);
		}
		return tssNewsFeed;
	}

	public String getPushPlatformID() {
		String platformId;
		if (getSvcUrl().contains("dev.wsmobile")) {
			// Same dev check as getTSSNewsFeed, yielding the package name plus ".debug".
			platformId = "com.netnuus.android" + ".debug";
		}
		else {
			platformId = "com.netnuus.android";
		}
		return platformId;
	}

	public String getFirebaseDbUrl() {
		String overrideUrl = AppPreferences.getInstance().getString("com.netnuus.androidFIREBASE_DB_OVERRIDE");
		if (!StringUtils.isEmptyOrNull(overrideUrl)) {
			return overrideUrl;
		}

		return ctx.getString(R.string.firebase_db_url);
	}
}
