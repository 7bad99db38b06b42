// Stand-in for com.facebook.login.widget.LoginButton: Facebook sign-in is a service that is not rebuilt here. A
// click signs in at once as this install's stand-in user: a new random token, valid for 60 days, becomes the current
// AccessToken and the registered callback's onSuccess gets it.
package com.facebook.login.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.security.SecureRandom;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Teken in met Facebook");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x18, 0x77, 0xF2));
        setAllCaps(false);
        setOnClickListener(view -> signIn());
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void signIn() {
        SharedPreferences preferences = getContext().getSharedPreferences("facebook", Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(1_000_000_000L + new SecureRandom().nextInt(Integer.MAX_VALUE));
            preferences.edit().putString("user_id", userId).apply();
        }
        AccessToken accessToken = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId,
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
        AccessToken.setCurrentAccessToken(accessToken);
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
    }
}
