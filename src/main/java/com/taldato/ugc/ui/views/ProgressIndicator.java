/*
 * Horizontal bar whose filled part is a plain view that grows by animation over a faint track view
 * of the same colour. Both children are created in code and are 20 pixels tall. The track takes
 * the width left after the bar, and setProgressPercentage resizes only the bar.
 */
package com.taldato.ugc.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.github.florent37.viewanimator.ViewAnimator;
import com.taldato.ugc.R;

public class ProgressIndicator extends LinearLayout {

    private View progressBar;
    private View progressBarBackground;

    public ProgressIndicator(Context context) {
        super(context);
        init();
    }

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        int colorProgressBar = ContextCompat.getColor(getContext(), R.color.colorProgressBar);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Width 0 makes the bar start empty, so the track beside it takes the rest of the row.
        LayoutParams params = new LayoutParams(
                0,
                20);

        progressBar = new View(getContext());
        progressBar.setLayoutParams(params);
        progressBar.setBackgroundColor(colorProgressBar);
        addView(progressBar);

        progressBarBackground = new View(getContext());
        LayoutParams paramsBg = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                20);
        progressBarBackground.setLayoutParams(paramsBg);
        progressBarBackground.setBackgroundColor(colorProgressBar);
        // The bar colour at 20% alpha draws the unfilled part.
        progressBarBackground.setAlpha(0.2f);
        addView(progressBarBackground);
    }

    public void setProgressPercentage(float percentage) {
        // percentage is a fraction from 0 to 1, and the two widths added together are the full
        // track length. Example: a bar of 300 px and a track of 700 px at 0.5 animate the bar to
        // 500 px. Before layout both widths are 0, so the target is also 0.
        float width = (progressBarBackground.getWidth() + progressBar.getWidth()) * percentage;
        ViewAnimator
                .animate(progressBar)
                .width(progressBar.getWidth(), width)
                .duration(500)
                .start();
    }
}
