// Stand-in for nl.bravobit.ffmpeg.FFmpeg (FFmpeg-Android is not served, and no FFmpeg binary can be had here): every
// command fails at once with "FFmpeg is not available on this host". The handler is called on the main thread.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

import nl.bravobit.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

public class FFmpeg {

    private static FFmpeg instance;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        Log.w("FFmpeg", "FFmpeg is not available on this host: " + Arrays.toString(cmd));
        new Handler(Looper.getMainLooper()).post(() -> {
            handler.onStart();
            handler.onFailure("FFmpeg is not available on this host");
            handler.onFinish();
        });
    }

    /** No command ever runs, so there is nothing to stop. */
    public void killRunningProcesses() {
    }
}
