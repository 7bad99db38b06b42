/*
 * Circular progress indicator that fills on a timer alone. A background thread raises a counter
 * from 0 to 100, one step every 100 ms, and posts each step to the UI thread. There the bar is
 * updated, and at 100 it is replaced by a completion image. Nothing else in the class feeds it
 * progress, so a full run takes about ten seconds.
 */
package com.taldato.ugc.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taldato.ugc.R;

public class UploadIndicator extends FrameLayout {

    /**
     * Written by the worker thread and read by the posted runnables. Each runnable reads the value
     * when it runs, not when it was posted.
     */
    int pStatus = 0;
    /**
     * Created when the view is constructed, so it posts to that thread's looper, normally the main
     * thread.
     */
    private Handler handler = new Handler();

    public UploadIndicator(Context context) {
        super(context);
        init();
    }

    public UploadIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.upload_indicator, this);
        final Drawable progressDrawable = getResources().getDrawable(R.drawable.progress_circle);

        final ProgressBar mProgress = findViewById(R.id.circularProgressbar);
        final ImageView complete = findViewById(R.id.complete);
        mProgress.setProgress(0);
        // Secondary progress at the maximum draws the whole ring as a track behind the primary
        // progress.
        mProgress.setSecondaryProgress(100);
        mProgress.setMax(100);
        mProgress.setProgressDrawable(progressDrawable);

        new Thread(new Runnable() {
            public void run() {
                while (pStatus < 100) {
                    pStatus += 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.setProgress(pStatus);
                            // Only a runnable that sees 100 swaps the bar for the completion
                            // image. More than one may see it, which just repeats the same change.
                            if (pStatus == 100) {
                                mProgress.setVisibility(GONE);
                                complete.setVisibility(VISIBLE);
                            }
                        }
                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
