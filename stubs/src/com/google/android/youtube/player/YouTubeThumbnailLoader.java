// Stand-in for com.google.android.youtube.player.YouTubeThumbnailLoader (the YouTube Android Player API is not on
// Maven, and there is no YouTube service here): loads a video's thumbnail into its YouTubeThumbnailView.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    interface OnThumbnailLoadedListener {

        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    /** The stand-in loader never fails, so it names no reason. */
    enum ErrorReason {
    }
}
