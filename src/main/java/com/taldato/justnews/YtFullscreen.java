/*
 * Plays a YouTube video full screen, using the video id and start time from the launch intent.
 * onCreate initialises the layout's player fragment with the developer key. On success a fresh
 * player cues the video at the given time, registers this activity as listener, and starts playing
 * in onLoaded. On failure the reason is logged, and service errors also show a snackbar. All other
 * listener callbacks do nothing.
 */
package com.taldato.justnews;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;

public class YtFullscreen extends AppCompatActivity implements
      YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener {

    private String id;
    private YouTubePlayer player;
    /**
     * Start position in milliseconds, the unit cueVideo expects; it defaults to 0 when the intent
     * has no "currentTime".
     */
    private int currentTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as with any window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_yt_fullscreen);
        Intent i = getIntent();
        this.currentTime = i.getIntExtra("currentTime", 0);
        this.id = i.getStringExtra("id");

        // The player fragment is declared in the layout, so it exists once setContentView returns.
        YouTubePlayerSupportFragmentX youTubePlayerFragment = (YouTubePlayerSupportFragmentX) getSupportFragmentManager().findFragmentById(R.id.youtube_pfp);
        youTubePlayerFragment.initialize(getString(R.string.pfp_developer_key), this);

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        // A restored player keeps its saved state, so only a new one is cued and given listeners.
        if (!wasRestored) {
            player.cueVideo(id, currentTime);
            player.setPlayerStateChangeListener(this);
            player.setPlaybackEventListener(this);
            player.setShowFullscreenButton(false); //disables default fullscreen button to prevent behaviour when user already is in fullscreen mode

        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        String err = errorReason.toString();

        Log.w("YtFullscreen", String.format("Init failure: %s", err));

        final String SERVICE = "SERVICE_";
        // Only result names starting with "SERVICE_", such as SERVICE_MISSING, show the snackbar;
        // other failures are only logged.
        if (!TextUtils.isEmpty(err) && err.startsWith(SERVICE)) {
            Snackbar.make(findViewById(R.id.youtube_pfp), "YouTube is nie geaktiveer of geïnstalleer nie", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String s) {
        // Runs once the cued video has loaded, so playback starts at currentTime.
        this.player.play();
    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoEnded() {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onBuffering(boolean b) {

    }

    @Override
    public void onSeekTo(int i) {

    }

}
