// Stand-in for com.afollestad.easyvideoplayer.EasyVideoPlayer (the library is not served, and a video player is not
// rebuilt here). It shows the video's first picture on black, with the position as its controls while they are
// neither disabled nor hidden, and keeps the player's state: the source, prepared and playing, and a position clock
// that runs while playing. Preparing reads the video's length and first picture where the platform can tell them; the
// callback hears onPreparing, onPrepared, onStarted, onPaused and, when the clock reaches that length, onCompletion.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

/**
 * Shows one still picture of the video on black and runs a clock for the position, where the
 * library's player decodes the video and plays its sound; buffering and taps on the frame are
 * never reported here.
 */
public class EasyVideoPlayer extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::onPlaybackCompleted;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showPosition();
            if (playing) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    private final ImageView picture;
    private final TextView positionLabel;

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
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(picture, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        positionLabel = new TextView(context);
        positionLabel.setTextColor(Color.WHITE);
        positionLabel.setPadding(24, 24, 24, 24);
        addView(positionLabel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void disableControls() {
        controlsDisabled = true;
        positionLabel.setVisibility(GONE);
    }

    public void hideControls() {
        controlsHidden = true;
        positionLabel.setVisibility(GONE);
    }

    public void setInitialPosition(int position) {
        initialPosition = position;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The volumes are only stored here, while the library passes them on to its media player.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    /** Prepares the source: its length and first picture are read off the main thread, then onPrepared follows on it. */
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
            // A source that cannot be read gives duration -1 and a null picture here, and
            // onPrepared still follows; the library's player reports such a failure through
            // onError instead.
            final int length = readDuration(context, source);
            final Bitmap first = readPicture(context, source);
            handler.post(() -> {
                if (source != this.source) {
                    return;
                }
                duration = length;
                picture.setImageBitmap(first);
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
            open(retriever, context, source);
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return length != null ? Integer.parseInt(length) : -1;
        } catch (RuntimeException e) {
            return -1;
        } finally {
            release(retriever);
        }
    }

    /** The picture at the start of the video, or null. */
    private static Bitmap readPicture(Context context, Uri source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            open(retriever, context, source);
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static void open(MediaMetadataRetriever retriever, Context context, Uri source) {
        if ("http".equals(source.getScheme()) || "https".equals(source.getScheme())) {
            retriever.setDataSource(source.toString(), new HashMap<>());
        } else {
            retriever.setDataSource(context, source);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // Nothing to free.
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
        handler.removeCallbacks(tick);
        tick.run();
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    /**
     * Private in this stub, while the library's seekTo is public; here it only moves the clock and
     * reschedules completion.
     */
    private void seekTo(int position) {
        this.position = position;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        showPosition();
    }

    private void showPosition() {
        int seconds = getCurrentPosition() / 1000;
        positionLabel.setText(String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60));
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
        handler.removeCallbacks(tick);
        showPosition();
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
        handler.removeCallbacks(tick);
        showPosition();
        if (callback != null) {
            callback.onCompletion(this);
        }
    }
}
