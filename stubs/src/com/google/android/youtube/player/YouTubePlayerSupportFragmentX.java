// Stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragmentX, the AndroidX port of the YouTube
// Android Player API's player fragment (neither is on Maven, and a player is not rebuilt here). It shows a black
// frame and hands a stand-in player to the listener. That player answers as the real one: cueVideo gives onLoading
// then onLoaded(videoId); play gives onVideoStarted (once per video) and onPlaying. Callbacks run on the main thread,
// after the calling code has returned.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.BLACK);
        return frame;
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final YouTubePlayer player = new Player();
        handler.post(() -> listener.onInitializationSuccess(this, player, false));
    }

    private class Player implements YouTubePlayer {

        private PlayerStateChangeListener playerStateChangeListener;
        private PlaybackEventListener playbackEventListener;
        private String videoId;
        private boolean started;
        private boolean playing;

        @Override
        public void cueVideo(final String videoId) {
            this.videoId = videoId;
            started = false;
            playing = false;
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
            handler.post(() -> {
                if (first && playerStateChangeListener != null) {
                    playerStateChangeListener.onVideoStarted();
                }
                if (playbackEventListener != null) {
                    playbackEventListener.onPlaying();
                }
            });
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
