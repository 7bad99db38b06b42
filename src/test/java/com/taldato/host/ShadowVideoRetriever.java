package com.taldato.host;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's media framework for the videos this host hands the app, as its camera or gallery would. Robolectric's
 * MediaMetadataRetriever answers only for the file names it was given data for, while the app copies a chosen video
 * (into its cache, and again when it compresses it). A copy is the same video, so a file with the same bytes as a
 * recorded video answers with that video's length, picture size and pictures (at the start and in the middle).
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowVideoRetriever extends ShadowMediaMetadataRetriever {

    /** The path of each recorded video, by the digest of its bytes. */
    private static final Map<String, String> recorded = new ConcurrentHashMap<>();

    /**
     * Records a video into the folder as the device's camera would: a file of the given size whose length and picture
     * size the media framework knows, with a sunny picture as its middle frame.
     */
    public static File record(File folder, String name, int seconds, int width, int height, int bytes)
            throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        byte[] data = new byte[bytes];
        new Random(bytes).nextBytes(data);
        Files.write(file.toPath(), data);
        String path = file.getAbsolutePath();
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(0x4F, 0xC3, 0xF7));
        Paint sun = new Paint();
        sun.setColor(Color.rgb(0xFF, 0xD5, 0x4F));
        canvas.drawCircle(width * 0.7f, height * 0.35f, height * 0.2f, sun);
        addFrame(path, 0, frame);
        addFrame(path, seconds * 1000000L / 2, frame);
        recorded.put(digest(file), path);
        return file;
    }

    @Implementation
    @Override
    protected void setDataSource(String path) {
        String original = recorded.get(digest(new File(path)));
        super.setDataSource(original != null ? original : path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            setDataSource(uri.getPath());
        } else {
            super.setDataSource(context, uri);
        }
    }

    /** A digest of the file's bytes, or "" when it is not a readable file. */
    private static String digest(File file) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath())));
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    @Resetter
    public static void forgetRecorded() {
        recorded.clear();
        ShadowMediaMetadataRetriever.reset();
    }
}
