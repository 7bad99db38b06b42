// Stand-in for com.jaedongchicken.ytplayer.model.YTParams (the ytplayer library is not served): the player's
// settings.
package com.jaedongchicken.ytplayer.model;

public class YTParams {

    private int volume = 100;
    private PlaybackQuality playbackQuality;
    private int controls = 1;

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setPlaybackQuality(PlaybackQuality playbackQuality) {
        this.playbackQuality = playbackQuality;
    }

    public void setControls(int controls) {
        this.controls = controls;
    }
}
