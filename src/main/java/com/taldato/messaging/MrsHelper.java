/*
 * Registers the device's push token with the app's push backend. syncTopics fetches an instance ID
 * token on a background thread. Until a migration flag in AppPreferences is set, it runs
 * doMigrationCheck instead, which queries the backend for this device, sets the flag on every
 * callback path and calls syncTopics again. Once the flag is set, syncTopics posts the token,
 * device ID and an empty topic list, and on any response body sets
 * NetnuusNotifierHelper.AWS_UNSUBSCRIBED.
 */
package com.taldato.messaging;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.netnuus.android.R;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.PushSyncPost;
import com.taldato.util.Logger;
import com.taldato.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public class MrsHelper {

    private static final String TAG = "MrsHelper";

    @Deprecated
    public static void syncTopics(final Context ctx) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                try {
                    InstanceID instanceID = InstanceID.getInstance(ctx);
                    String token = instanceID.getToken(ctx.getString(R.string.gcm_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    Logger.debug(TAG, "syncTopics - " + (StringUtils.isEmptyOrNull(token) ? "NO TOKEN YET" : token));
                    if (!StringUtils.isEmptyOrNull(token)) {

                        // first check if the migration has been checked
                        if (!AppPreferences.getInstance().getBoolean("com.netnuus.androidMIGRATION_HAS_CHECKED_USER_PUSH", false)) {
                            // This branch ends the current run. doMigrationCheck calls syncTopics
                            // again after setting the flag, and the flag keeps that second run out
                            // of this branch.
                            doMigrationCheck(ctx);
                        } else {

                            // The topic list sent to the backend is always empty here.
                            List<String> topics = new ArrayList<>();
                            // ANDROID_ID is the device key for the backend; doMigrationCheck looks
                            // the device up by the same value.
                            String deviceID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

                            PushSyncPost request = new PushSyncPost();
                            request.setAppVersion("3.4.1");
                            request.setDeviceId(deviceID);
                            request.setTopics(topics);
                            request.setToken(token);
                            String override = AppPreferences.getInstance().getString("com.netnuus.androidMRS_SVC_OVERRIDE");
                            // Only an override containing "dev.wsmobile" selects
                            // "com.netnuus.android.debug". A null, empty or any other override
                            // gives "com.netnuus.android".
                            String platformID = StringUtils.isEmptyOrNull(override) || !override.contains("dev.wsmobile") ? "com.netnuus.android" : "com.netnuus.android" + ".debug";
                            request.setPlatformId(platformID);

                            // enqueue returns immediately and Retrofit runs the callback later, so
                            // exceptions thrown inside the callbacks are not caught by the
                            // surrounding try.
                            ApiImpl.getPushApi().sync(request).enqueue(new Callback<Boolean>() {
                                @Override
                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                    // Retrofit also gives a null body for an error status, so
                                    // error responses take the else branch and leave the flag
                                    // unset.
                                    if ((response != null && response.body() != null)) {
                                        Logger.debug(TAG, "Push Sync: " + response.body().toString());
                                        // The flag is set whenever a body arrives, whether the
                                        // returned Boolean is true or false.
                                        AppPreferences.getInstance().put(NetnuusNotifierHelper.AWS_UNSUBSCRIBED, true);
                                    } else {
                                        Logger.debug(TAG, "Push Sync response - but something went wrong");
                                    }
                                }

                                @Override
                                public void onFailure(Call<Boolean> call, Throwable t) {
                                    Logger.error(TAG, "Push Sync Failed!", t);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "sync Failed! " + e.getMessage(), e);
                }
            }
        };

        new Thread(r).start();
    }

    /**
     * One-time lookup of this device's existing registration and topics by ANDROID_ID. Each of the
     * four callback paths sets the migration flag before calling syncTopics, which stops the two
     * methods from calling each other again and again.
     */
    private static void doMigrationCheck(final Context ctx) {
        final String deviceID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiImpl.getPushApi().getDeviceRegistration("com.netnuus.android", deviceID).enqueue(new Callback<PushSyncPost>() {
            @Override
            public void onResponse(Call<PushSyncPost> call, Response<PushSyncPost> response) {
                Logger.debug(TAG, "getDeviceRegistration done!");
                if ((response.body() != null)) {
                    // Topics are fetched only when a registration body exists, and the result is
                    // only logged.
                    ApiImpl.getPushApi().getDeviceTopics("com.netnuus.android", deviceID).enqueue(new Callback<List<String>>() {
                        @Override
                        public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                            Logger.debug(TAG, "getDeviceTopics done!");
                            if (response.body() != null && response.body().size() <= 0) {
                                Logger.debug(TAG, "getDeviceTopics User has no topics!");
                            }

                            // done so update the status
                            AppPreferences.getInstance().put("com.netnuus.androidMIGRATION_HAS_CHECKED_USER_PUSH", true);
                            // start check again
                            syncTopics(ctx);
                        }

                        @Override
                        public void onFailure(Call<List<String>> call, Throwable t) {
                            Logger.error(TAG, "getDeviceTopics Failed!", t);
                            // Failures also set the flag, so a network error here means the check
                            // is never retried.
                            AppPreferences.getInstance().put("com.netnuus.androidMIGRATION_HAS_CHECKED_USER_PUSH", true);
                            syncTopics(ctx);
                        }
                    });
                } else {
                    AppPreferences.getInstance().put("com.netnuus.androidMIGRATION_HAS_CHECKED_USER_PUSH", true);
                    syncTopics(ctx);
                }
            }

            @Override
            public void onFailure(Call<PushSyncPost> call, Throwable t) {
                Logger.error(TAG, "getDeviceRegistration Failed!", t);
                AppPreferences.getInstance().put("com.netnuus.androidMIGRATION_HAS_CHECKED_USER_PUSH", true);
                syncTopics(ctx);
            }
        });
    }

}
