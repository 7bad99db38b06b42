/*
 * Detail form that inflates the selection_detail layout, forwards a video URL to its embedded
 * VideoView, and checks a title field and two switches when the next button is pressed.
 */
package com.taldato.ugc.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.taldato.ugc.R;

public class SelectionDetailsView extends LinearLayout {

    private VideoView videoView;

    public SelectionDetailsView(Context context) {
        super(context);
        init();
    }

    public SelectionDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectionDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.selection_detail, this);
        // The layout must hold this package's VideoView under this id, or the assignment fails
        // with a ClassCastException.
        videoView = findViewById(R.id.videoView);

        final TextInputEditText videoTitle = findViewById(R.id.video_title);
        final SwitchCompat firstSwitch = findViewById(R.id.switch1);
        final SwitchCompat secondSwitch = findViewById(R.id.switch2);
        Button nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three checks are independent, so every failing field shows its error after a
                // single tap. isEmpty lets a title made only of spaces pass. The handler only sets
                // errors and does nothing else.
                if (videoTitle.getText().toString().isEmpty()) {
                    videoTitle.setError("Gee asseblief geldige titel");
                }
                if (!firstSwitch.isChecked()) {
                    firstSwitch.setError("Need to accept this");
                }
                if (!secondSwitch.isChecked()) {
                    secondSwitch.setError("Need to accept this");
                }
            }
        });
    }

    /**
     * Delegates to VideoView, where the URL decides between the YouTube player and the file
     * player.
     */
    public void setVideoUrl(String url) {
        videoView.setVideoUrl(url);
    }
}
