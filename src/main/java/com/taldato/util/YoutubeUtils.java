package com.taldato.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class YoutubeUtils {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /**
     * Plays the video in the YouTube app when it is installed, else opens its watch page in the
     * browser.
     */
    public static void watchYoutubeVideo(Context context, String videoId) {
        Intent intent;
        if (isAppInstalled(YOUTUBE_PACKAGE, context)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
            intent.setPackage(YOUTUBE_PACKAGE);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        }
        context.startActivity(intent);
    }

    /**
     * From Android 11 on, the package must be listed under queries in the manifest to be seen.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
