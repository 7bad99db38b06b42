/*
 * Login screen that offers Facebook sign-in or skipping it. Both paths set the same preference
 * flag marking login done or skipped; skipping opens MainActivity at once, passing on this
 * activity's intent extras. A successful Facebook login stores the token and expiry, runs the
 * server login through LoginHelper, then requests Graph user info, and only when that completes
 * opens MainActivity. The Facebook result reaches the registered callback only because
 * onActivityResult forwards it to the callback manager.
 */
package com.taldato.justnews;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.taldato.analytics.FBAnalytics;
import com.taldato.preferences.AppPreferences;
import com.taldato.ui.Interfaces;
import com.taldato.util.AnimationUtils;
import com.taldato.util.Logger;
import com.taldato.util.LoginHelper;

import java.util.Date;

public class LoginActivity extends AppCompatActivity {
    private String TAG = "LoginActivity";
    @BindView(R.id.button_sign_in_later)
    Button buttonLoginLater;
    @BindView(R.id.button_fb_login)
    LoginButton loginButton;
    CallbackManager callbackManager;
    private FBAnalytics mAnalytics = FBAnalytics.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView so the annotated views exist in the layout.
        ButterKnife.bind(this);
        // Created before registerCallback and kept in a field because onActivityResult must hand
        // results to this same manager.
        callbackManager = CallbackManager.Factory.create();
        // Window transitions exist only from API 21, so older devices open with no fade.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setEnterTransition(new Fade());
            getWindow().setExitTransition(new Fade());
        }
        buttonLoginLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same key as in the Facebook success path, so either choice counts as having
                // passed the login screen.
                AppPreferences.getInstance().put("com.netnuus.androidUSER_HAS_LOGGED_IN_OR_SKIPPED_LOGIN", true);

                AnimationUtils.startActivityWithTransition(LoginActivity.this, MainActivity.class, getIntent().getExtras());
            }
        });

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                AppPreferences.getInstance().put("com.netnuus.androidUSER_HAS_LOGGED_IN_OR_SKIPPED_LOGIN", true);
                Logger.debug(TAG, "Facebook Login Success");

                mAnalytics.logEvent("login",
                        new FBAnalytics.AnalyticsBuilder()
                                .addTrackingParam("login_method", "facebook").bundle());

                // Token and expiry are stored, and the server login runs, only when a token string
                // is present; expiry is saved as epoch milliseconds.
                if (loginResult.getAccessToken() != null && loginResult.getAccessToken().getToken() != null) {
                    AppPreferences.getInstance().put("com.netnuus.androidFB_USER_TOKEN_STRING", loginResult.getAccessToken().getToken());
                    AppPreferences.getInstance().put("com.netnuus.androidFB_USER_TOKEN_EXPIRY", loginResult.getAccessToken().getExpires().getTime());

                    performMrsLogin(loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getExpires());
                }

            }

            @Override
            public void onCancel() {
                Logger.debug(TAG, "Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.error(TAG, "Facebook Login Failed: " + exception.toString(), exception);
            }
        });
    }

    private void performMrsLogin(String token, Date expires) {
        LoginHelper.performMrsLogin(token, expires, "yyyy-MM-dd HH:mm:ss", LoginActivity.this, new Interfaces.MrsLogin() {
            @Override
            public void onSuccess() {
                doGraphLogin();
            }

            @Override
            public void onFailure() {

            }
        });

    }

    private void doGraphLogin() {
        LoginHelper.getFacebookGraphUserInfo(new Interfaces.FBGraphRequest() {
            @Override
            public void onCompleted() {
                // MainActivity opens only after the Graph request completes, with the extras this
                // activity was started with.
                AnimationUtils.startActivityWithTransition(LoginActivity.this, MainActivity.class, getIntent().getExtras());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding the Facebook login result never reaches the callback registered
        // in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
