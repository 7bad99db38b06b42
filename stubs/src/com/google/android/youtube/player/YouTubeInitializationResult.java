// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (the YouTube Android Player API is not
// on Maven, and a player is not rebuilt here). The stand-in's initialisation always succeeds, so no failure is ever
// made.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
