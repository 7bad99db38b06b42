/*
 * Plays a video full screen from the url extra, starting at the currentTime extra and playing on
 * its own. Playback stops when the activity pauses, and the player is released when the activity
 * is destroyed.
 */
package com.taldato.justnews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taldato.ui.FacebookVideoPlayer;

public class FbFullscreen extends AppCompatActivity {
    FacebookVideoPlayer fbVidPlayer;
    int currentTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fb_fullscreen);

        fbVidPlayer = findViewById(R.id.fbVideoPlayer);

        Intent intent = getIntent();
        // Without the extra the start position is 0, the beginning of the video.
        currentTime = intent.getIntExtra("currentTime", 0);
        String vidUrl = intent.getStringExtra("url");

        fbVidPlayer.setInitialPosition(currentTime);
        fbVidPlayer.setSource(Uri.parse(vidUrl));
        fbVidPlayer.setAutoPlay(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (fbVidPlayer != null) {
            // Pausing only stops playback, while onDestroy also releases the player.
            fbVidPlayer.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopped first, then released, since the player is not used again after this.
        if (fbVidPlayer != null) {
            fbVidPlayer.stop();
            fbVidPlayer.release();
        }
        super.onDestroy();
    }
}
