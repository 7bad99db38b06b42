// Stand-in for com.jaedongchicken.ytplayer.model.PlaybackQuality (the ytplayer library is not served).
package com.jaedongchicken.ytplayer.model;

public enum PlaybackQuality {
    small
}
