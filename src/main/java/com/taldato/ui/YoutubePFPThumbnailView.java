/*
 * Wraps a YouTubeThumbnailView in a vertical LinearLayout: every constructor inflates the
 * youtube_pfp layout into this view and keeps its thumbnailView child. init(listener) then starts
 * thumbnail initialization with a developer key from resources, and setAutoPlayerHeight sizes the
 * view to 16:9 from the screen width.
 */
package com.taldato.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.netnuus.android.R;

public class YoutubePFPThumbnailView extends LinearLayout {

    private YouTubeThumbnailView youTubeThumbnailView;

    public YoutubePFPThumbnailView(Context context) {
        super(context);
        init();
    }

    public YoutubePFPThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YoutubePFPThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setOrientation(VERTICAL);

        // The layout must contain thumbnailView, or findViewById leaves the field null and
        // init(listener) throws.
        View.inflate(getContext(), R.layout.youtube_pfp, this);
        youTubeThumbnailView = findViewById(R.id.thumbnailView);
    }

    public void init(YouTubeThumbnailView.OnInitializedListener onInitializedListener) {
        youTubeThumbnailView.initialize(getContext().getString(R.string.pfp_developer_key), onInitializedListener);
    }

    /**
     * The context must be an Activity or the cast throws, and layout params must already exist or
     * this throws; a screen 1080 px wide gives 1080 × 0.5625 = 607.5, truncated to 607.
     */
    public void setAutoPlayerHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager windowmanager = ((Activity) context).getWindowManager();
        Display display = windowmanager.getDefaultDisplay();
        display.getMetrics(displayMetrics);


        // 16:9 aspect ratio based on the screen width
        ViewGroup.LayoutParams videoViewParams = getLayoutParams();
        // The height is changed on the existing params object and takes effect on the next layout
        // pass.
        videoViewParams.height = (int) (displayMetrics.widthPixels * (9.0 / 16.0));
    }
}
