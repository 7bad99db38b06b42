// Stand-in for com.pushwoosh.Pushwoosh of the Pushwoosh 5.x API (only 4.12.2, another API, is served). There is no
// Pushwoosh server: registration state, push token, tags, hwid and push history are kept in the "pushwoosh"
// SharedPreferences so they survive a restart, and callbacks run on the main thread. The app id and sender id come
// from the manifest meta-data "com.pushwoosh.appid" and "com.pushwoosh.senderid", as for the real SDK.
package com.pushwoosh;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.exception.RegisterForPushNotificationsException;
import com.pushwoosh.exception.UnregisterForPushNotificationException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.tags.TagsBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class Pushwoosh {

    private static final String TAG = "Pushwoosh";

    private static Pushwoosh instance;

    public static synchronized Pushwoosh getInstance() {
        if (instance == null) {
            instance = new Pushwoosh();
        }
        return instance;
    }

    private static Context context() {
        return FirebaseApp.getInstance().getApplicationContext();
    }

    private static SharedPreferences preferences() {
        return context().getSharedPreferences("pushwoosh", Context.MODE_PRIVATE);
    }

    private static <T, E extends PushwooshException> void deliver(final Callback<T, E> callback, final Result<T, E> result) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.process(result));
        }
    }

    /** Answers the push token: the FCM token if one was handed over, else one made once per install. */
    public void registerForPushNotifications(Callback<String, RegisterForPushNotificationsException> callback) {
        String token = preferences().getString("push_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        preferences().edit().putString("push_token", token).putBoolean("registered", true).apply();
        Log.i(TAG, "registerForPushNotifications " + token);
        deliver(callback, Result.fromData(token));
    }

    public void unregisterForPushNotifications(Callback<String, UnregisterForPushNotificationException> callback) {
        String token = getPushToken();
        preferences().edit().putBoolean("registered", false).apply();
        Log.i(TAG, "unregisterForPushNotifications " + token);
        deliver(callback, token != null ? Result.fromData(token)
                : Result.fromException(new UnregisterForPushNotificationException("Device is not registered")));
    }

    /** Adds the tags to the stored ones (the "tags" JSON object in the preferences), replacing equal names. */
    public void sendTags(TagsBundle tags, Callback<Void, PushwooshException> callback) {
        try {
            JSONObject stored = new JSONObject(preferences().getString("tags", "{}"));
            JSONObject sent = tags.toJson();
            for (Iterator<String> names = sent.keys(); names.hasNext(); ) {
                String name = names.next();
                stored.put(name, sent.get(name));
            }
            preferences().edit().putString("tags", stored.toString()).apply();
            Log.i(TAG, "sendTags " + sent);
            deliver(callback, Result.fromData(null));
        } catch (JSONException e) {
            deliver(callback, Result.fromException(new PushwooshException(e.getMessage())));
        }
    }

    /** This install's id, made once. */
    public String getHwid() {
        String hwid = preferences().getString("hwid", null);
        if (hwid == null) {
            hwid = UUID.randomUUID().toString();
            preferences().edit().putString("hwid", hwid).apply();
        }
        return hwid;
    }

    public String getAppId() {
        return metaData("com.pushwoosh.appid");
    }

    public String getSenderId() {
        return metaData("com.pushwoosh.senderid");
    }

    /** The token while registered, else null. */
    public String getPushToken() {
        return preferences().getBoolean("registered", false) ? preferences().getString("push_token", null) : null;
    }

    /**
     * The stand-in's notifications open the launcher activity directly, so it never learns which push started the
     * app: always null.
     */
    public PushMessage getLaunchNotification() {
        return null;
    }

    /** The pushes received, oldest first. */
    public List<PushMessage> getPushHistory() {
        List<PushMessage> history = new ArrayList<>();
        try {
            JSONArray stored = new JSONArray(preferences().getString("push_history", "[]"));
            for (int i = 0; i < stored.length(); i++) {
                history.add(new PushMessage(stored.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.w(TAG, "Could not read the push history", e);
        }
        return history;
    }

    private static String metaData(String name) {
        try {
            Bundle metaData = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData != null ? metaData.get(name) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
