/*
 * Runs the splash screen while two network calls decide what the next screen needs. onCreate
 * copies the launch extras, adds an article id when a push payload carries one, and attaches a
 * banner ad when Google Play services are available. It also starts a chain of calls:
 * getWeatherWidgetInfo, then getSponsoredHeaderInfo, then refreshHeader if needed, then
 * proceedToMainScreen. proceedToMainScreen posts mainScreenRunnable on navigationHandler after
 * 2500 ms, and the runnable opens onboarding, the main screen or login, passing the extras along.
 * The static hasFired flag is cleared in onResume, and it lets only the first run of the runnable
 * navigate.
 */
package com.taldato.justnews;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.taldato.analytics.FBAnalytics;
import com.taldato.notifier.PushNotificationDao;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.ComponentItem;
import com.taldato.rest.model.ComponentResponse;
import com.taldato.rest.model.SponsoredHeader;
import com.taldato.util.CheckGMS;
import com.taldato.util.Constants;
import com.taldato.util.DateUtils;
import com.taldato.util.Logger;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private static final String SCREEN_NAME = "splash_screen";
    private static final String TAG = "SplashActivity";

    @BindView(R.id.adContainer)
    FrameLayout adContainer;
    @BindView(R.id.splash_screen_center_logo)
    ImageView logo;
    @BindView(R.id.mainContainer)
    ViewGroup mainContainer;

    private FBAnalytics mAnalytics = FBAnalytics.getInstance();
    Handler navigationHandler = new Handler();
    /**
     * Static, so every SplashActivity instance shares it; the runnable sets it and onResume clears
     * it.
     */
    private static boolean hasFired;

    /**
     * Holds the launch intent's extras, with the push article id added when present; it is passed
     * to whichever screen comes next.
     */
    private Bundle potentialBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if this runs
        // after content is added.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Potential push notification
        if(getIntent().getExtras() != null) {
            potentialBundle = getIntent().getExtras();

            Gson gson = new Gson();

            // The push payload arrives as a JSON string under "PUSH_RECEIVE_EVENT" and is parsed
            // into PushNotificationDao with Gson.
            if(potentialBundle.get("PUSH_RECEIVE_EVENT") != null && potentialBundle.get("PUSH_RECEIVE_EVENT").toString() != null) {
                PushNotificationDao pushNotificationDao = gson.fromJson(potentialBundle.get("PUSH_RECEIVE_EVENT").toString(), PushNotificationDao.class);

                if(pushNotificationDao != null && pushNotificationDao.getUserdata() != null) {

                    // A missing article id is stored as an empty string, so the key is present
                    // whenever userdata is parsed.
                    String articleId = pushNotificationDao.getUserdata().getArticleId() != null ? pushNotificationDao.getUserdata().getArticleId() : "";

                    potentialBundle.putString(Constants.PUSH_BUNDLE_ARTICLE_ID, articleId);
                }
            }

        }

        // Starts the async chain that ends in navigation; it runs alongside the ad load, which
        // does not hold up navigation.
        getWeatherWidgetInfo();

        if(CheckGMS.isGMSAvailable()) {
            PublisherAdRequest request = new PublisherAdRequest.Builder()
                    .build();
            PublisherAdView publisherAdView = new PublisherAdView(this);
            publisherAdView.setAdSizes(AdSize.BANNER);
            // The "test_zone_active" preference picks the test ad unit path; the splash zone name
            // from resources is added to the end of either path.
            String adUnitId = AppPreferences.getInstance().getBoolean("test_zone_active", false) ? "/8900/24.com/Mobile-App-Test/" : "/8900/24.com/Mobile-App-Netnuus/";
            adUnitId += getString(R.string.dfp_zone_splashscreen);
            publisherAdView.setAdUnitId(adUnitId);
            publisherAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });

            // Clears the container so it only ever holds this one ad view.
            adContainer.removeAllViews();
            adContainer.addView(publisherAdView);
            publisherAdView.loadAd(request);
        }

        // Content transitions exist from API 21 on, so every supported level fades.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Fade());

            getWindow().setExitTransition(new Fade());
        }

        // Scales the logo to full size over 500 ms from whatever scale the layout gives it,
        // slowing toward the end.
        ViewCompat.animate(logo).scaleX(1).scaleY(1).setDuration(500).setInterpolator(new DecelerateInterpolator());
    }


    /**
     * Sets the position to 0 before the request, so a failure or an empty list leaves 0 stored.
     * Success and failure both continue to getSponsoredHeaderInfo.
     */
    private void getWeatherWidgetInfo() {
        // Get weather details
        AppPreferences.getInstance().put("com.netnuus.androidWEATHER_WIDGET_POSITION", 0);

        //Presumption one comp will return one component item. Set in preferences.
        ApiImpl.getComponentApi().getComponent(getResources().getString(R.string.weatherWidgetComponentID)).enqueue(new Callback<ComponentResponse>() {
            @Override
            public void onResponse(Call<ComponentResponse> call, Response<ComponentResponse> response) {
                ComponentResponse componentResponse = response.body();

                if (componentResponse != null && componentResponse.getItems() != null) {
                    // Each item overwrites the same key, so the last item's position wins.
                    for(ComponentItem componentItem : componentResponse.getItems()){
                        AppPreferences.getInstance().put("com.netnuus.androidWEATHER_WIDGET_POSITION", getWeatherWidgetPosition(componentItem));
                    }
                }

                // Get sponsored header
                getSponsoredHeaderInfo();
            }

            @Override
            public void onFailure(Call<ComponentResponse> call, Throwable t) {
                // Can't get widget position.
                // Get sponsored header
                getSponsoredHeaderInfo();
            }
        });
    }

    /**
     * Parses property1 as an int: "3" gives 3, while null (turned into "") or "abc" throws and
     * gives 0.
     */
    private int getWeatherWidgetPosition(ComponentItem componentItem) {
        try {
            return Integer.parseInt(componentItem.getProperty1() != null ? componentItem.getProperty1() : "");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Fetches a fresh header when none is cached or the cached one is more than 2 hours old; 3
     * hours refreshes, 2 does not. Otherwise it goes straight on.
     */
    private void getSponsoredHeaderInfo() {
        SponsoredHeader sponsoredHeader = SponsoredHeader.getfromPrefs();

        if (sponsoredHeader != null) {

            long hoursSinceLastSync = DateUtils.getHoursElapsed(sponsoredHeader.getLastChecked());

            if(hoursSinceLastSync > 2) {
                refreshHeader();
            } else {
                proceedToMainScreen();
            }
        } else {
            refreshHeader();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAnalytics.setCurrentScreen(this, SCREEN_NAME);
        // Clearing the flag here lets the runnable navigate again after the user comes back to
        // this screen.
        hasFired = false;
    }

    /**
     * Purges first, so a failed fetch leaves no stale header behind. Every rank-1 item is saved,
     * so the last one wins. Navigation follows on success and on failure.
     */
    private void refreshHeader(){
        SponsoredHeader.purgeOldHeader();
        ApiImpl.getComponentApi().getComponent(getResources().getString(R.string.sponsoredHeaderComponentID)).enqueue(new Callback<ComponentResponse>() {
            @Override
            public void onResponse(Call<ComponentResponse> call, Response<ComponentResponse> response) {
                Logger.debug("SplashActivity", "getComponent Success");
                ComponentResponse componentResponse = response.body();

                if (componentResponse != null && componentResponse.getItems() != null) {
                    for (ComponentItem item : componentResponse.getItems()) {
                        if (item.getRank() == 1) {
                            // Stores the current time with the header.
                            SponsoredHeader sponsoredHeader = new SponsoredHeader(item.getText(), item.getCdnUrl(), item.getUrl(), true, new Date(System.currentTimeMillis()));
                            sponsoredHeader.saveToPrefs();
                        }
                    }
                }

                proceedToMainScreen();
            }

            @Override
            public void onFailure(Call<ComponentResponse> call, Throwable t) {
                Logger.error("SplashActivity", "getComponent Failure", t);
                // Proceed without header.

                proceedToMainScreen();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(navigationHandler != null) {
            // A null token removes all pending callbacks, so a delayed mainScreenRunnable cannot
            // start a screen after destroy.
            navigationHandler.removeCallbacksAndMessages(null);
        }
    }

    private void proceedToMainScreen() {
        // An answer that lands after onDestroy posts nothing, so a destroyed splash does not
        // start the next screen.
        if(isDestroyed()) {
            return;
        }
        // The next screen opens 2500 ms after the last network answer, not after onCreate.
        navigationHandler.postDelayed(mainScreenRunnable, 2500);
    }

    Runnable mainScreenRunnable = new Runnable() {
        @Override
        public void run() {

            // Only one run navigates until onResume clears the flag again.
            if(!hasFired) {
                hasFired = true;
                // A user who has not finished onboarding goes to onboarding whatever the login
                // state; others go to MainActivity if they logged in or dismissed login, otherwise
                // to LoginActivity.
                if(!AppPreferences.getInstance().getBoolean("com.netnuus.androidUSER_HAS_COMPLETED_ONBOARDING")) {
                    Logger.debug("Splash", "proceedToMainScreen");
                    Intent i = new Intent(SplashActivity.this, OnboardingActivity.class);
                    if(potentialBundle != null) {
                        i.putExtras(potentialBundle);
                    }
                    startActivity(i);
                } else {
                    Intent i = new Intent(SplashActivity.this, AppPreferences.getInstance().getBoolean(
                            AppPreferences.Key.HAS_LOGGEDIN_OR_DISMISSED_LOGIN) ? MainActivity.class : LoginActivity.class);
                    if(potentialBundle != null) {
                        i.putExtras(potentialBundle);
                    }

                    startActivity(i);

                }
            }

        }
    };
}
