/*
 * Menu of three rounded buttons for picking a video source: record with the camera, choose a video
 * file through a chooser, or show a link input. Each button sends its click to this view's
 * onClick, which branches on the view id. The camera and gallery choices hand off to other
 * activities, whose results return to the hosting activity and not to this view.
 */
package com.taldato.ugc.ui.views;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.taldato.ugc.R;

public class SelectionView extends LinearLayout implements View.OnClickListener {

    /**
     * The camera and gallery launches share this code, so the activity receives 1 from either
     * source.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 1;
    /**
     * Mirrors the link container's visibility. Because it starts false, the first tap on the link
     * button shows the container.
     */
    private boolean linkContainerVisible = false;

    public SelectionView(Context context) {
        super(context);
        init();
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.selection, this);
        initButton(R.id.camera, "Kamera", R.drawable.ico_video_upload_method_01_camera);
        initButton(R.id.gallery, "Videos op jou toestel", R.drawable.ico_video_upload_method_02_library);
        initButton(R.id.url, "Voeg ’n skakel in", R.drawable.ico_video_upload_method_03_link);
    }

    private void initButton(int id, String text, int icon) {
        // Each id must resolve to a RoundedButtonView in the selection layout, or the cast in this
        // lookup fails.
        RoundedButtonView btn = findViewById(id);
        btn.setText(text);
        btn.setIcon(icon);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.camera) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Launching only when some app can handle video capture avoids an
            // ActivityNotFoundException. The context must be an AppCompatActivity for the cast
            // below.
            if (takeVideoIntent.resolveActivity(getContext().getPackageManager()) != null) {
                ((AppCompatActivity) getContext()).startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
            }
        } else if (id == R.id.gallery) {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            ((AppCompatActivity) getContext()).startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_VIDEO_CAPTURE);
        } else if (id == R.id.url) {
            if (!linkContainerVisible) {
                findViewById(R.id.linkContainer).setVisibility(View.VISIBLE);
                linkContainerVisible = !linkContainerVisible;
            } else {
                findViewById(R.id.linkContainer).setVisibility(View.GONE);
                linkContainerVisible = !linkContainerVisible;
            }
        }
    }
}
