/*
 * Turns each incoming push message into a system notification. onMessageReceived passes the data
 * bundle to sendNotification. That method checks the push setting, requires a title, a body and an
 * article ID, and builds a notification. Tapping it opens SplashActivity with the article ID.
 */
package com.taldato.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.netnuus.android.R;
import com.taldato.justnews.SplashActivity;
import com.taldato.preferences.AppPreferences;
import com.taldato.util.Constants;
import com.taldato.util.Logger;

public class GcmIntentService extends GcmListenerService {

    private static final String TAG = "GcmIntentService";
    private int messageID = 152515; // fixed ID, so a new notification replaces the previous one

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        Logger.debug(TAG, "onMessageReceived");
        sendNotification(data);
    }

    private void sendNotification(Bundle data) {
        try {

            // The setting defaults to true, so a user who never changed it still gets
            // notifications. When it is false, nothing is posted.
            if (AppPreferences.getInstance(getBaseContext()).getBoolean("com.netnuus.androidSETTING_PUSH_ENABLED", true)) {

                String title = data.getString(Constants.PUSH_BUNDLE_MESSAGE_TITLE);
                String message = data.getString(Constants.PUSH_BUNDLE_MESSAGE_BODY);
                String articleID = data.getString(Constants.PUSH_BUNDLE_ARTICLE_ID);

                // A message with any of the three fields missing is dropped without a notification
                // or a log line.
                if ((message == null || title == null || articleID == null)) {
                    return; // do not show incomplete content
                }

                Intent intent = new Intent(this, SplashActivity.class);
                // CLEAR_TOP closes any activities stacked above an existing SplashActivity in the
                // task, so the tap does not pile a new screen on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The article ID is passed on under the same key it arrived under in the push
                // bundle.
                intent.putExtra(Constants.PUSH_BUNDLE_ARTICLE_ID, articleID);

                // FLAG_ONE_SHOT lets this pending intent fire only once. FLAG_UPDATE_CURRENT puts this
                // message's article into a pending intent still kept for an earlier notification.
                // Android 12 and later refuse a pending intent that does not say whether it is mutable.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // Auto-cancel removes the notification once it is tapped. The notification uses
                // the default notification sound and the app's notification color as its accent.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(getNotificationIcon()).setContentTitle(title)
                        .setContentText(message).setAutoCancel(true).setSound(defaultSoundUri).setColor(getResources().getColor(R.color.notificationColor))
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(messageID, notificationBuilder.build());
            }

        } catch (Exception e) {
            // Any exception, such as a missing key store or notification service, is logged and
            // swallowed, so the message is simply not shown.
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * From Lollipop on, small icons are drawn as a white silhouette, so a silhouette drawable is
     * used there. Older versions get the full-color launcher icon.
     */
    private static int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification_silhoutte : R.mipmap.ic_launcher;
    }
}
