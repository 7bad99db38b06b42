/*
 * Two asynchronous login helpers that write what they learn into AppPreferences and then notify a
 * caller-supplied callback. performMrsLogin formats the Facebook token expiry as text, posts it
 * with the app ID and token to the auth API through Retrofit's enqueue, and stores the returned
 * user ID and token only when the body reports success. getFacebookGraphUserInfo asks the Graph
 * API for the current user's id, name and small picture, stores the picture URL and name when
 * present, and calls onCompleted whether or not parsing worked. Both methods return at once;
 * results arrive later on the callbacks.
 */
package com.taldato.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.netnuus.android.R;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.AuthPost;
import com.taldato.rest.model.AuthResponse;
import com.taldato.ui.Interfaces;

import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginHelper {

    private final static String TAG = "LoginHelper";

    /**
     * expires is sent as text in the facebookAppDateFormat pattern, together with the Facebook app ID
     * from resources. The callback gets exactly one of onSuccess or onFailure.
     */
    public static void performMrsLogin(final String accessToken,
                                       final Date expires,
                                       final String facebookAppDateFormat,
                                       final Context context,
                                       final Interfaces.MrsLogin callback) {
        String date = DateUtils.getStringFromDate(expires, facebookAppDateFormat);
        AuthPost authPost = new AuthPost(context.getString(R.string.facebookAppID),
                accessToken, date);
        // enqueue runs the call off the caller's thread; Retrofit calls onResponse for any HTTP
        // reply, including error statuses, and onFailure only when no reply was received, such as
        // on a network or I/O error.
        ApiImpl.getAuthApi().authUser(authPost).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                // Retrofit leaves body() null for a non-2xx status, so the status code is shown
                // instead of the success flag.
                Logger.debug(TAG, "performMrsLogin Done: Success? " + (response.body() != null ? response.body().getSuccess() : response.code()));
                AuthResponse authResponse = response.body();
                // Getting a response is not enough: the body's success flag decides whether the
                // credentials are stored. An error status has no body and counts as a failure.
                if (authResponse != null && authResponse.getSuccess()) {
                    // User ID and token are stored before onSuccess runs, so the callback can read
                    // them from AppPreferences straight away.
                    AppPreferences.getInstance().put("com.netnuus.androidMRS_USER_ID", authResponse.getUserId());
                    AppPreferences.getInstance().put("com.netnuus.androidMRS_USER_TOKEN", authResponse.getToken());
                    callback.onSuccess();
                } else {
                    Logger.debug(TAG, "performMrsLogin: Response succeeded but something is wrong: " + (authResponse != null ? authResponse.getMessage() : response.message()));
                    callback.onFailure();
                }

            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                // Logger.error forwards the throwable to Crashlytics.
                Logger.error(TAG, "performMrsLogin Failure", t);
                callback.onFailure();
            }
        });
    }

    public static void getFacebookGraphUserInfo(Interfaces.FBGraphRequest callback) {
        final Interfaces.FBGraphRequest callbackRef = callback;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Bundle parameters = new Bundle();
        // Limits the reply to these fields; the picture arrives nested as picture.data.url, which
        // is the path read below.
        parameters.putString("fields", "id,name,picture.type(small)");
        GraphRequest request = new GraphRequest(accessToken,
                "me",
                parameters,
                HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response != null) {
                    try {
                        JSONObject data = response.getJSONObject();
                        // Check for facebook profile picture
                        if (data.has("picture")) {
                            // getJSONObject and getString throw if any level is missing; the catch
                            // below then also skips storing the name, because that step comes
                            // after this one.
                            String profilePicUrl = data.getJSONObject("picture").getJSONObject("data").getString("url");
                            AppPreferences.getInstance().put("com.netnuus.androidFB_USER_PICTURE", profilePicUrl);
                        }
                        // Check for facebook profile name
                        if (data.has("name")) {
                            String fbName = data.getString("name");
                            AppPreferences.getInstance().put("com.netnuus.androidFB_USER_NAME", fbName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after any outcome of the block above, so the callback does not say whether
                // anything was stored; callers must read AppPreferences to find out.
                callbackRef.onCompleted();
            }
        });
        request.executeAsync();
    }
}
