/*
 * Hosts the main screen: a toolbar, an optional sponsored header, and a bottom tab bar whose tabs
 * swap fragments into the content container. The tabs are built on resume from remote settings,
 * which decide whether a video tab exists; once built, later resumes only add or remove that tab.
 * The launch intent's extras are kept and handed to every tab fragment, and their article id and
 * link query choose whether news or video opens first. It also tracks home-screen analytics
 * between resume and pause, schedules a rating prompt, and opens an environment switcher after a
 * burst of toolbar taps.
 */
package com.taldato.justnews;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.taldato.analytics.Cxense;
import com.taldato.analytics.EffectiveMeasure;
import com.taldato.analytics.Flurry;
import com.taldato.rest.model.Firebase.NetnuusFirebaseSettings;
import com.taldato.rest.model.SponsoredHeader;
import com.taldato.ui.EnvironmentChangeActivity;
import com.taldato.ui.SponsoredHeaderView;
import com.taldato.ui.UpgradeViewHolder;
import com.taldato.util.CheckGMS;
import com.taldato.util.Constants;
import com.taldato.util.FirebaseUtil;
import com.taldato.util.Logger;
import com.taldato.util.StringUtils;
import com.taldato.weather.ui.WeatherFragment;
import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.StoreType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also receives the weather fragment's callback so the toolbar can show the loaded city name
 * instead of the logo.
 */
public class MainActivity extends BaseActivity implements WeatherFragment.OnLoadWeatherListener {
    private static final String TAG = "MainActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sponsoredHeader)
    SponsoredHeaderView header;
    @BindView(R.id.bottomTabLayout)
    TabLayout bottomTabLayout;

    /**
     * Set by the first back press and cleared by a delayed task two seconds later; a second press
     * while it is set closes the activity.
     */
    private boolean doubleBackToExitPressedOnce;

    private NetnuusFirebaseSettings settings = null;
    private TextView toolbarTitle;

    /**
     * Extras of the launching intent, or null when there were none; passed to each tab fragment
     * and read by checkDeeplinkLocation.
     */
    private Bundle potentialPushBundle;

    /**
     * Null until the tab bar is built, and still null if remote settings had video off at build
     * time, until isVideoTabAdded creates one.
     */
    private TabLayout.Tab videoTab;
    private TabLayout.Tab newsTab;

    /**
     * Index the video tab is inserted at, directly after the news tab at index 0.
     */
    private final int VIDEO_TAB_POSITION = 1;

    /**
     * These strings are stored as tab tags, and onTabSelected switches on them to pick the
     * fragment.
     */
    private final String TAB_TYPE_NEWS = "tab_type_news";
    private final String TAB_TYPE_VIDEO = "tab_type_video";
    private final String TAB_TYPE_WEATHER = "tab_type_weather";
    private final String TAB_TYPE_MORE = "tab_type_more";

    /**
     * Read from remote settings on each resume, defaulting to true when no settings are available.
     */
    private boolean isVideoSettingActive;

    private ImageView imageViewToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_main);
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(ContextCompat.getColor(this, R.color.colorPrimary));

        if (getIntent().getExtras() != null) {
            potentialPushBundle = getIntent().getExtras();
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        imageViewToolBar = findViewById(R.id.logo_toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        // The tabs themselves are added later, from onResume through loadItems, so the listener is
        // attached before any tab exists.
        bottomTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        initHeader();
        toolbar.setOnTouchListener(environmentChangeTouchListener);
        initRatingDialog();

    }

    /**
     * Picks the opening tab: with no bundle or no article id, or with a link query lacking
     * "ref=fb", the news tab; with an article id and that marker, the video tab. If no video tab
     * was created, setVideoFeed does nothing and the selection is left unchanged.
     */
    private void checkDeeplinkLocation() {
        if (potentialPushBundle == null || StringUtils.isEmptyOrNull(potentialPushBundle.getString(Constants.PUSH_BUNDLE_ARTICLE_ID))) {
            setDefaultFeed();
        } else {
            String urlParamLocation = potentialPushBundle.getString(Constants.DEEP_LINK_URL_QUERY);
            if (!StringUtils.isEmptyOrNull(urlParamLocation) && urlParamLocation.contains("ref=fb")) {
                setVideoFeed();
            } else {
                setDefaultFeed();
            }
        }
    }

    /**
     * Delivered on the main thread by the event bus; any message other than the navigation
     * constant is ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (message.equals(Constants.EVENT_NAVIGATE_TO_NETVIDEO)) {
            setVideoFeed();
        }
    }

    /**
     * Static, so the tap count and window start are shared by every instance of this activity for
     * the life of the process.
     */
    private static int tapCounter = 1;
    private static long tapStartedMillis;
    private static int tapsNeededToTrigger = 20;

    // Enough taps on the toolbar within five seconds of the first one open the environment switcher.
    private final View.OnTouchListener environmentChangeTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                long now = System.currentTimeMillis();
                // The window is measured from the first tap, not the last: taps at 0 ms and 4,900
                // ms count as 1 and 2, but a tap at 5,100 ms restarts the count at 1.
                if (tapStartedMillis == 0 || now - tapStartedMillis > 5000) {
                    //set time of first tap for reference
                    tapStartedMillis = now;
                    tapCounter = 1;
                } else {
                    //we are still in the required time
                    tapCounter++;
                }
                // Equality fires once per window: the 20th tap opens the switcher, and taps 21
                // onward in the same window do not.
                if (tapCounter == tapsNeededToTrigger) {
                    startEnvironmentChangeActivity();
                    Logger.debug(TAG, "FIRE CONFIG ACTIVITY");
                }
                // Only the release is consumed; other touch actions return false and are passed
                // on.
                return true;
            }
            return false;
        }
    };

    public void startEnvironmentChangeActivity() {
        Intent i = new Intent(this, EnvironmentChangeActivity.class);
        startActivity(i);
    }

    /**
     * 86,400,000 ms is 24 hours. The store target depends on the services check: the library's
     * Google Play type, or else a market URI built from this package name.
     */
    private void initRatingDialog() {
        AppRate builder = AppRate.with(this)
                .setTimeToWait(86400000L, (short) 10)
                .setInstallDays((byte) 10)
                .setLaunchTimes((byte) 10)
                .setRemindInterval((byte) 1)
                .setRemindLaunchesNumber((byte) 2);

        if (CheckGMS.isGMSAvailable()) {
            builder.setStoreType(StoreType.GOOGLEPLAY).monitor();
        } else {
            builder.setStoreType(new String[]{"appmarket://details?id=" + getPackageName()}).monitor();
        }
    }

    /**
     * A stored header with its show flag set is displayed and makes the toolbar collapsible; no
     * stored header hides the view and pins the toolbar; a stored header with the flag cleared
     * changes nothing, leaving the layout's defaults.
     */
    private void initHeader() {
        SponsoredHeader sponsoredHeader = SponsoredHeader.getfromPrefs();
        if (sponsoredHeader != null) {
            if (sponsoredHeader.isShouldShow()) {
                header.setVisibility(View.VISIBLE);
                header.setData(sponsoredHeader);
                setCollapsibleToolbar(true);
            }
        } else {
            header.setVisibility(View.GONE);
            setCollapsibleToolbar(false);
        }
    }

    /**
     * With the header shown, the toolbar scrolls away with the content and returns on any upward
     * scroll; otherwise it stays fixed.
     */
    private void setCollapsibleToolbar(boolean isVisible) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        if (isVisible) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        }
    }

    private void createInitialFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, ListingFragment.newInstance(potentialPushBundle));
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Replaces whatever the content container holds; allowing state loss avoids an exception when
     * this runs after state was saved, but the change may then not be restored.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Runs on every resume, so a change to the remote video flag takes effect the next time the
     * screen comes back.
     */
    private void loadItems() {
        settings = FirebaseUtil.getSettings();
        if (settings != null) {
            isVideoSettingActive = settings.getNetvideoActive();
            onFirebaseVideoStateChange();
        } else {
            isVideoSettingActive = true;
            onFirebaseVideoStateChange();
        }
    }

    /**
     * Evaluated once when the activity object is constructed, so onStart sees this same value for
     * the instance's lifetime.
     */
    private boolean allInfoCollected = CxenseDialogFragment.newInstance().isAllInfoCollected();
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            if (tab != null) {
                // Tints the selected icon; onTabUnselected removes the tint again.
                Drawable drawable = tab.getIcon();
                if (drawable != null) {
                    drawable.setColorFilter(getResources().getColor(R.color.goldenyellow), PorterDuff.Mode.SRC_IN);
                }

                String tabTag = getTabTag(tab);
                // An untagged tab is tinted but loads nothing.
                if (StringUtils.isEmptyOrNull(tabTag)) {
                    return;
                }
                switch (tabTag) {
                    case TAB_TYPE_VIDEO:
                        showToolBarLogo();
                        loadFragment(NetVideoFragment.newInstance(potentialPushBundle));
                        break;
                    case TAB_TYPE_NEWS:
                        showToolBarLogo();
                        loadFragment(ListingFragment.newInstance(potentialPushBundle));
                        break;
                    case TAB_TYPE_MORE:
                        showToolBarLogo();
                        loadFragment(SettingsFragment.newInstance(potentialPushBundle));
                        break;
                    // No logo call here: the weather fragment reports the city through
                    // onLoadWeather, which shows the title instead.
                    case TAB_TYPE_WEATHER:
                        loadFragment(WeatherFragment.newInstance(potentialPushBundle));
                        break;
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab != null) {
                Drawable drawable = tab.getIcon();
                if (drawable != null) {
                    drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                    drawable.clearColorFilter();
                }
            }
        }

        // Reselecting the current tab does nothing, so its fragment is not reloaded.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Both feed selectors do nothing until the tabs exist; selecting a tab runs onTabSelected,
     * which loads that tab's fragment.
     */
    public void setDefaultFeed() {
        if (bottomTabLayout != null && newsTab != null) {
            newsTab.select();
        }
    }

    public void setVideoFeed() {
        if (bottomTabLayout != null && videoTab != null) {
            videoTab.select();
        }
    }

    /**
     * Builds the tabs in the order news, video (when enabled), weather, more, then chooses the
     * opening tab. Each tab is appended at the current count except video, which goes to index 1.
     * With video on: news 0, video 1, weather 2, more 3. With video off: news 0, weather 1, more
     * 2.
     */
    public void setupBottomNavigation(boolean isVideoFeedActive) {
        newsTab = bottomTabLayout.newTab();
        addTabToBottomNavigation(newsTab, R.string.news, R.drawable.netnuus, TAB_TYPE_NEWS, bottomTabLayout.getTabCount());
        if (isVideoFeedActive) {
            videoTab = bottomTabLayout.newTab();
            addTabToBottomNavigation(videoTab, R.string.video, R.drawable.netvideo, TAB_TYPE_VIDEO, VIDEO_TAB_POSITION);
        }

        TabLayout.Tab weatherTab = bottomTabLayout.newTab();
        addTabToBottomNavigation(weatherTab, R.string.weather, R.drawable.weather, TAB_TYPE_WEATHER, bottomTabLayout.getTabCount());

        TabLayout.Tab moreTab = bottomTabLayout.newTab();
        addTabToBottomNavigation(moreTab, R.string.more, R.drawable.more, TAB_TYPE_MORE, bottomTabLayout.getTabCount());
        checkDeeplinkLocation();
    }

    /**
     * An empty tab bar means setupBottomNavigation has not run yet.
     */
    private boolean isTabLayoutSetup() {
        return bottomTabLayout.getTabCount() > 0;
    }

    /**
     * The first call builds the whole bar; later calls only insert the video tab at index 1 or
     * remove it to match the current flag.
     */
    public void onFirebaseVideoStateChange() {
        if (isTabLayoutSetup()) {
            if (isVideoSettingActive) {
                if (!isVideoTabAdded()) {
                    addTabToBottomNavigation(videoTab, R.string.video, R.drawable.netvideo, TAB_TYPE_VIDEO, VIDEO_TAB_POSITION);
                }
            } else {
                removeVideoTabFromBottomNavigation();
            }
        } else {
            setupBottomNavigation(isVideoSettingActive);
        }
    }

    /**
     * Removal is skipped unless videoTab exists and carries a tag; a failure is logged and the bar
     * is left as it was.
     */
    private void removeVideoTabFromBottomNavigation() {
        if (videoTab != null && !StringUtils.isEmptyOrNull(getTabTag(videoTab))) {
            try {
                bottomTabLayout.removeTab(videoTab);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Returns true whenever videoTab holds a tagged tab. Otherwise it first puts a fresh tab in
     * videoTab, so the caller has a tab to configure and add.
     */
    public boolean isVideoTabAdded() {
        if (videoTab == null || videoTab.getTag() == null) {
            videoTab = bottomTabLayout.newTab();
            return false;
        }

        return true;
    }

    /**
     * Sets the label, the icon and the type tag that onTabSelected reads, then inserts the tab at
     * position. Any exception is logged and swallowed, so the tab may be missing afterwards.
     */
    public void addTabToBottomNavigation(TabLayout.Tab tab, Integer tabTitle, Integer tabDrawable, String tag, int position) {
        try {
            tab.setText(tabTitle);
            tab.setIcon(tabDrawable);
            tab.setTag(tag);
            bottomTabLayout.addTab(tab, position);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onBackPressed() {
        // A press at 0 ms shows the toast; a second press before the 2,000 ms reset closes the
        // screen, and one after the reset shows the toast again.
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.exit_toast),
                Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the static flag in UpgradeViewHolder on every resume.
        UpgradeViewHolder.hasCheckedStatus = false;
        Logger.debug(getClass().getName(), "On Start");
        Flurry.getInstance().logPageView();
        // Starts the home event that onPause ends, so each period in the foreground is tracked as
        // one event.
        Cxense.getInstance().trackEvent("Home");
        EffectiveMeasure.getInstance().trackEvent(this, "Home");
        loadItems();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Cxense.getInstance().endEvent("Home");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The rating prompt is considered only if the collected-info flag was set at construction
        // or the dialog handler's dismiss count is above one; the library then applies its own
        // launch and day conditions.
        if (allInfoCollected || CxenseDialogHandler.getInstance().getDismissCounter() > 1) {
            AppRate.showRateDialogIfMeetsConditions(this);
        }
    }

    @Override
    public void onLoadWeather(String cityName) {
        showToolBarTitle();
        toolbarTitle.setText(cityName);
    }

    private void showToolBarTitle() {
        imageViewToolBar.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.VISIBLE);
    }

    private void showToolBarLogo() {
        toolbarTitle.setVisibility(View.GONE);
        imageViewToolBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for untagged tabs, which callers treat as empty.
     */
    public String getTabTag(TabLayout.Tab tab) {
        if (tab.getTag() != null) {
            return tab.getTag().toString();
        }
        return null;
    }
}
