// Stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragmentX, the AndroidX port of the YouTube
// Android Player API's player fragment (neither is on Maven, and a player is not rebuilt here). It shows a black
// frame with the player's time and hands a stand-in player to the listener. That player answers as the real one:
// cueVideo gives onLoading then onLoaded(videoId) and sets the time it starts from; play gives onVideoStarted (once
// per video) and onPlaying, and the time then runs. Callbacks run on the main thread, after the calling code has
// returned.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.BLACK);
        time = new TextView(inflater.getContext());
        time.setTextColor(Color.WHITE);
        time.setPadding(24, 24, 24, 24);
        frame.addView(time, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        return frame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        time = null;
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final YouTubePlayer player = new Player();
        handler.post(() -> listener.onInitializationSuccess(this, player, false));
    }

    private class Player implements YouTubePlayer {

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                timeMillis += 1000;
                showTime();
                handler.postDelayed(this, 1000);
            }
        };

        private PlayerStateChangeListener playerStateChangeListener;
        private PlaybackEventListener playbackEventListener;
        private String videoId;
        private int timeMillis;
        private boolean started;
        private boolean playing;

        @Override
        public void cueVideo(final String videoId, int timeMillis) {
            handler.removeCallbacks(tick);
            this.videoId = videoId;
            this.timeMillis = timeMillis;
            started = false;
            playing = false;
            showTime();
            handler.post(() -> {
                if (playerStateChangeListener != null) {
                    playerStateChangeListener.onLoading();
                    playerStateChangeListener.onLoaded(videoId);
                }
            });
        }

        @Override
        public void play() {
            if (videoId == null || playing) {
                return;
            }
            playing = true;
            final boolean first = !started;
            started = true;
            handler.postDelayed(tick, 1000);
            handler.post(() -> {
                if (first && playerStateChangeListener != null) {
                    playerStateChangeListener.onVideoStarted();
                }
                if (playbackEventListener != null) {
                    playbackEventListener.onPlaying();
                }
            });
        }

        private void showTime() {
            if (time != null) {
                int seconds = timeMillis / 1000;
                time.setText(String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60));
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            playerStateChangeListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackEventListener = listener;
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }
    }
}
