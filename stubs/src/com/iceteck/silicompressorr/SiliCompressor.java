// Stand-in for com.iceteck.silicompressorr.SiliCompressor (not served, and no served package compresses video
// here). compressVideo says so in the log and copies the video unchanged into the destination folder.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SiliCompressor {

    private static final String TAG = "SiliCompressor";

    private static SiliCompressor instance;

    public static synchronized SiliCompressor with(Context context) {
        if (instance == null) {
            instance = new SiliCompressor();
        }
        return instance;
    }

    /** Answers the path of the copy, or null when the video could not be copied. */
    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate)
            throws URISyntaxException {
        Log.w(TAG, "Video compression is not available on this host; " + videoFilePath + " is copied unchanged (asked: "
                + outWidth + "x" + outHeight + " at " + bitrate + " bit/s)");
        File destination = new File(destinationDir,
                "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        try (InputStream in = new FileInputStream(videoFilePath); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not copy " + videoFilePath, e);
            return null;
        }
        return destination.getAbsolutePath();
    }
}
