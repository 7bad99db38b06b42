// Stand-in for com.google.android.youtube.player.YouTubeThumbnailView (the YouTube Android Player API is not on
// Maven, and there is no YouTube service here). initialize hands a loader to the listener; a video set on the loader
// shows as a plain dark thumbnail, and the loader's listener then hears onThumbnailLoaded. Callbacks run on the
// main thread.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubeThumbnailView(Context context) {
        this(context, null);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initialize(String developerKey, final OnInitializedListener listener) {
        final YouTubeThumbnailLoader loader = new Loader();
        handler.post(() -> listener.onInitializationSuccess(this, loader));
    }

    public interface OnInitializedListener {

        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult error);
    }

    private class Loader implements YouTubeThumbnailLoader {

        private OnThumbnailLoadedListener listener;

        @Override
        public void setVideo(final String videoId) {
            handler.post(() -> {
                setImageDrawable(new ColorDrawable(Color.rgb(0x30, 0x30, 0x30)));
                if (listener != null) {
                    listener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
                }
            });
        }

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
        }
    }
}
