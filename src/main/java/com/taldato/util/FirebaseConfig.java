/*
 * Wraps Firebase Remote Config behind a static instance: construction applies default settings and
 * the bundled XML defaults, then starts an asynchronous fetch that activates the fetched values on
 * success. Each getter reads the currently active value for one key, so until activation it
 * returns the bundled default. init() must be called before getInstance(), which otherwise returns
 * null.
 */
package com.taldato.util;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.netnuus.android.R;

public class FirebaseConfig {
    private FirebaseRemoteConfig _firebaseConfig;
    /**
     * Assigned by init(); each call replaces it with a new wrapper that fetches again.
     */
    public static FirebaseConfig _instance;
    private static final String TAG = FirebaseConfig.class.getName();

    /**
     * Seconds: 21600 / 3600 = 6 hours, passed to fetch as the cache expiration, so a cached fetch
     * younger than that is reused instead of going to the network.
     */
    private static final int  CONFIG_EXPIRE_TIME = 21600;  //current fetch time is set to 6 hrs

    private static final String ADVERT_POSITION ="advertPositions";
    private static final String BANNER_ADVERT_POSITION ="bannerAdvertPositions";
    private static final String FEED_ITEM_COUNT ="feed_size_limit";
    private static final String FEED_PAGE_SIZE ="feed_page_size";
    private static final String SITE_NAME ="site_name";
    private static final String HOME_FEED_CATEGORY ="home_feed_category";
    private static final String VIDEO_FEED_CATEGORY ="video_feed_category";
    private static final String PUSH_TOPICS ="push_topics";
    private static final String SEARCH_ENABLED ="search_enabled";
    private static final String UPLOAD_LIMIT = "video_upload_duration_limit";

    public FirebaseConfig() {
        _firebaseConfig = FirebaseRemoteConfig.getInstance();
        setDefaultData();
        fetchConfig();
    }

    public static void init() {
        _instance = new FirebaseConfig();
    }

    public static FirebaseConfig getInstance() {
        return _instance;
    }

    public String getAdvertPosition() {
        return _firebaseConfig.getString(ADVERT_POSITION);
    }

    public String getAdBannerPosition() {
        return _firebaseConfig.getString(BANNER_ADVERT_POSITION);
    }

    /**
     * Remote values are longs; the cast to int keeps only the low 32 bits.
     */
    public int getMaxArticleLimit() {
        return  (int) _firebaseConfig.getLong(FEED_ITEM_COUNT);
    }

    public int getPageSize() {
        return  (int) _firebaseConfig.getLong(FEED_PAGE_SIZE);
    }

    public String getSiteName() {
        return  _firebaseConfig.getString(SITE_NAME);
    }

    public String getHomeCategory() {
        return  _firebaseConfig.getString(HOME_FEED_CATEGORY);
    }

    public String getHomeCategoryVideo() {
        return  _firebaseConfig.getString(VIDEO_FEED_CATEGORY);
    }

    public Boolean isSearchEnabled() {
        return  _firebaseConfig.getBoolean(SEARCH_ENABLED);
    }

    public int getUploadLimit() {
        return  (int) _firebaseConfig.getLong(UPLOAD_LIMIT);
    }

    public String getPushTopics() {
        return  _firebaseConfig.getString(PUSH_TOPICS);
    }


    /**
     * Both calls are asynchronous and not awaited; the builder applies no custom settings.
     */
    private void setDefaultData() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        _firebaseConfig.setConfigSettingsAsync(configSettings);
        _firebaseConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    private void fetchConfig() {
        _firebaseConfig
                .fetch(CONFIG_EXPIRE_TIME)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {

                            // Fetched values only reach the getters after activate; a failed fetch
                            // leaves the previously active or default values in place.
                            _firebaseConfig.activate();
                            Logger.debug(TAG, "Firebase config - Fetch Succeeded ");
                        } else {
                            Logger.error(TAG, "Firebase config - Fetch Failed ",task.getException());
                        }
                    }
                });
    }
}
