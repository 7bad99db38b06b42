/*
 * Compresses one video on a background thread with SiliCompressor and reports the outcome to an
 * ICompressListener. onPreExecute signals onStart on the UI thread; doInBackground reads the
 * video's size and bitrate, scales the longer side to 640, caps the bitrate and writes into
 * Downloads/NetVideo; onPostExecute turns the returned path into onComplete or onError.
 */
package com.taldato.ugc.compression;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

public class CompressAsync extends AsyncTask<String, String, String> {

    /**
     * Held weakly, so a running task does not keep the context from being collected.
     */
    private WeakReference<Context> contextRef;
    private static final String ENVIRONMENT_PATH = "NetVideo";


    private String fileToCompressPath;
    private ICompressListener iCompressListener;
    /**
     * Ceiling for the output bitrate in bits per second, also used when the source bitrate is
     * unknown.
     */
    private static final int DEFAULT_BITRATE = 450000;


    public CompressAsync(Context context, String file, ICompressListener listener) {
        contextRef = new WeakReference<>(context);
        fileToCompressPath = file;
        this.iCompressListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (iCompressListener != null) {
            iCompressListener.onStart();
        }
    }


    @Override
    protected String doInBackground(String... strings) {

        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), ENVIRONMENT_PATH);

        if (!folder.exists()) {
            folder.mkdir();
        }
        String compressedAbsolutePath = null;


        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(fileToCompressPath);
        String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String bitrate_str = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        try {
            metaRetriever.release();
        } catch (java.io.IOException e) {
            // Released or not, the values above are read already.
        }

        // Without a picture size there is nothing to compress; onPostExecute reports the null path.
        if (height == null || width == null) {
            return null;
        }
        int h = Integer.valueOf(height);
        int w = Integer.valueOf(width);
        int bitrate_int = bitrate_str != null ? Integer.valueOf(bitrate_str) : 0;

        // Scale the longer side down to 640 and keep the aspect ratio
        if (w > h) {
            // E.g. 1920x1080 gives factor 3.0, h = 360, so 640x360; a 480x360 source gives factor
            // 0.75 and is scaled up to 640x480.
            float factor = w / 640F;
            h = (int) (h / factor);
            w = 640;
        } else if (h > w) {
            float factor = h / 640F;
            w = (int) (w / factor);
            h = 640;
        } else {
            // A square source of any size, even 320x320, becomes 640x640.
            w = 640;
            h = 640;
        }

        // An unknown bitrate, or one of 100 bit/s or less, keeps DEFAULT_BITRATE. Otherwise the
        // video's own bitrate is kept up to DEFAULT_BITRATE, e.g. 300000 stays 300000.
        int new_bitrate = DEFAULT_BITRATE;
        if (bitrate_int > 100) {
            new_bitrate = Math.min(bitrate_int, DEFAULT_BITRATE);
        }


        try {
            // Runs synchronously on the worker thread; a URISyntaxException leaves the path null,
            // which onPostExecute turns into onError.
            compressedAbsolutePath = SiliCompressor.with(contextRef.get()).compressVideo(fileToCompressPath, folder.getPath(), w, h, new_bitrate);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return compressedAbsolutePath;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected void onPostExecute(String compressedPath) {
        super.onPostExecute(compressedPath);

        // Both a null and an empty path count as failure.
        if (TextUtils.isEmpty(compressedPath)) {

            if (iCompressListener != null) {
                iCompressListener.onError(new CompressResults().Error("An Error has Occurred"));
            }

        } else {
            // THIS HAS COMPLETED HERE
            File file = new File(compressedPath);
            // Size in KiB, e.g. 1536000 bytes gives 1500.0, passed on as text.
            float length = file.length() / 1024f;
            if (iCompressListener != null) {
                iCompressListener.onComplete(new CompressResults().Complete(compressedPath, String.valueOf(length)));
            }
            Log.d("Silicompressor", "Path: " + compressedPath);


        }

    }

}
