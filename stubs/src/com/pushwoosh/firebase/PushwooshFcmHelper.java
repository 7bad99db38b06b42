// Stand-in for com.pushwoosh.firebase.PushwooshFcmHelper of the Pushwoosh 5.x API (only 4.12.2, another API, is
// served). A Pushwoosh push is an FCM message whose data holds "pw_msg" = "1". While registered, it is shown as a
// notification titled with data "header" (else the app's label) and with data "title" as its text; tapping it opens
// the launcher activity with the extra PUSH_RECEIVE_EVENT: the data as a JSON object, with "u" (custom data, a JSON
// string) also parsed into "userdata".
package com.pushwoosh.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PushwooshFcmHelper {

    private static final String TAG = "Pushwoosh";
    private static final String CHANNEL_ID = "pushwoosh";

    /** The new FCM token becomes the push token. */
    public static void onTokenRefresh(String token) {
        FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("pushwoosh", Context.MODE_PRIVATE)
                .edit().putString("push_token", token).apply();
    }

    public static boolean isPushwooshMessage(RemoteMessage remoteMessage) {
        return "1".equals(remoteMessage.getData().get("pw_msg"));
    }

    /** Shows the push as a notification; answers false when it is not a Pushwoosh push or push is not registered. */
    public static boolean onMessageReceived(Context context, RemoteMessage remoteMessage) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("pushwoosh", Context.MODE_PRIVATE);
        if (!isPushwooshMessage(remoteMessage) || !preferences.getBoolean("registered", false)) {
            return false;
        }
        Map<String, String> data = remoteMessage.getData();
        JSONObject payload = new JSONObject(data);
        try {
            if (data.get("u") != null) {
                payload.put("userdata", new JSONObject(data.get("u")));
            }
        } catch (JSONException e) {
            Log.w(TAG, "Custom data is not a JSON object: " + data.get("u"), e);
        }
        try {
            JSONArray history = new JSONArray(preferences.getString("push_history", "[]"));
            preferences.edit().putString("push_history", history.put(payload).toString()).apply();
        } catch (JSONException e) {
            Log.w(TAG, "Could not store the push history", e);
        }
        Log.i(TAG, "push received " + payload);

        // One id replaces the last notification; in multi-notification mode each push gets a new one.
        int id = 1;
        if (preferences.getBoolean("multi_notification_mode", false)) {
            id = preferences.getInt("last_notification_id", 0) + 1;
            preferences.edit().putInt("last_notification_id", id).apply();
        }
        CharSequence label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("PUSH_RECEIVE_EVENT", payload.toString());
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(data.get("header") != null ? data.get("header") : label)
                .setContentText(data.get("title"))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
        return true;
    }
}
