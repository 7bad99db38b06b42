// Stand-in for com.google.android.youtube.player.YouTubePlayer (the YouTube Android Player API is not on Maven, and
// a player is not rebuilt here): the player interface and its listeners.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId, int timeMillis);

    void play();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setShowFullscreenButton(boolean show);

    interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    interface PlayerStateChangeListener {

        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {

        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    /** The stand-in player never fails, so it names no reason. */
    enum ErrorReason {
    }
}
