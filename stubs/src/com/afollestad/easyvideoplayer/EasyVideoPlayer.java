// Stand-in for com.afollestad.easyvideoplayer.EasyVideoPlayer (the library is not served, and a video player is not
// rebuilt here). It shows a black frame and keeps the player's state: the source, prepared and playing, and a
// position clock that runs while playing. Preparing reads the video's length where the platform can tell it; the
// callback hears onPreparing, onPrepared, onStarted, onPaused and, when the clock reaches that length, onCompletion.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;

public class EasyVideoPlayer extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::onPlaybackCompleted;

    private EasyVideoCallback callback;
    private Uri source;
    private boolean controlsDisabled;
    private boolean controlsHidden;
    private boolean autoPlay;
    private int initialPosition = -1;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean prepared;
    private boolean playing;
    /** Position in milliseconds when playback last started or stopped; duration -1 while not known. */
    private int position;
    private int duration = -1;
    private long startedAt;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void disableControls() {
        controlsDisabled = true;
    }

    public void hideControls() {
        controlsHidden = true;
    }

    public void setInitialPosition(int position) {
        initialPosition = position;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    /** Prepares the source: its length is read off the main thread, then onPrepared follows on it. */
    public void setSource(final Uri source) {
        this.source = source;
        prepared = false;
        playing = false;
        position = 0;
        if (callback != null) {
            callback.onPreparing(this);
        }
        final Context context = getContext().getApplicationContext();
        Thread thread = new Thread(() -> {
            final int length = readDuration(context, source);
            handler.post(() -> {
                if (source != this.source) {
                    return;
                }
                duration = length;
                prepared = true;
                if (callback != null) {
                    callback.onPrepared(this);
                }
                if (autoPlay) {
                    start();
                    if (initialPosition > 0) {
                        seekTo(initialPosition);
                    }
                }
            });
        }, "EasyVideoPlayer");
        thread.setDaemon(true);
        thread.start();
    }

    private static int readDuration(Context context, Uri source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if ("http".equals(source.getScheme()) || "https".equals(source.getScheme())) {
                retriever.setDataSource(source.toString(), new HashMap<>());
            } else {
                retriever.setDataSource(context, source);
            }
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return length != null ? Integer.parseInt(length) : -1;
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Nothing to free.
            }
        }
    }

    public int getCurrentPosition() {
        return playing ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        scheduleCompletion();
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    private void seekTo(int position) {
        this.position = position;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        if (!playing) {
            return;
        }
        stopClock();
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    public void stop() {
        if (playing) {
            stopClock();
        }
    }

    /** Frees the player: it has to be prepared again (setSource) before it can start. */
    public void release() {
        stop();
        prepared = false;
    }

    private void stopClock() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private void onPlaybackCompleted() {
        playing = false;
        position = duration;
        if (callback != null) {
            callback.onCompletion(this);
        }
    }
}
