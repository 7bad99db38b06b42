// Stand-in for com.jaedongchicken.ytplayer.YoutubePlayerView (the ytplayer library is not served, and a video
// player is not rebuilt here). It shows a black frame; after initialize the listener hears onReady, play and pause
// give onStateChange(PLAYING/PAUSED), and while playing onCurrentSecond comes each second. Callbacks run on the main
// thread.
package com.jaedongchicken.ytplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaedongchicken.ytplayer.model.YTParams;

public class YoutubePlayerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * onCurrentSecond counts seconds of play since initialize, as no video is loaded, where the
     * real player reports the video's own position.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            currentSecond++;
            listener.onCurrentSecond(currentSecond);
            handler.postDelayed(this, 1000);
        }
    };

    private String videoId;
    private YTParams params;
    private YouTubeListener listener;
    private boolean playing;
    private double currentSecond;

    public YoutubePlayerView(Context context) {
        this(context, null);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void initialize(String videoId, YouTubeListener listener) {
        initialize(videoId, new YTParams(), listener);
    }

    public void initialize(String videoId, YTParams params, final YouTubeListener listener) {
        handler.removeCallbacks(tick);
        this.videoId = videoId;
        this.params = params;
        this.listener = listener;
        playing = false;
        currentSecond = 0;
        handler.post(listener::onReady);
    }

    /** Sets the height to 16:9 of the screen width. */
    public void setAutoPlayerHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = (int) (displayMetrics.widthPixels * (9.0 / 16.0));
        setLayoutParams(layoutParams);
    }

    public void play() {
        if (playing || listener == null) {
            return;
        }
        playing = true;
        listener.onStateChange(STATE.PLAYING);
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(tick);
        listener.onStateChange(STATE.PAUSED);
    }

    public enum STATE {
        PLAYING,
        PAUSED,
        ENDED
    }

    /**
     * Only onReady, onStateChange and onCurrentSecond are ever called here; onDuration, onError
     * and the rest never come, where the real player reports them from the video.
     */
    public interface YouTubeListener {

        void onReady();

        void onStateChange(STATE state);

        void onPlaybackQualityChange(String quality);

        void onPlaybackRateChange(String rate);

        void onError(String error);

        void onApiChange(String api);

        void onCurrentSecond(double second);

        void onDuration(double duration);

        void logs(String log);
    }
}
