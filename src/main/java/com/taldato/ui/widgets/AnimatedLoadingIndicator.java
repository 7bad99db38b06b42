/*
 * Custom LinearLayout that shows three dot views pulsing one after another as a loading indicator.
 * Every constructor runs init, which inflates the custom_loader layout as a child, binds the dot
 * fields with ButterKnife and then starts an endless scale animation, so the dots animate as soon
 * as the view is built, from code or from XML.
 */
package com.taldato.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.ViewAnimator;
import com.netnuus.android.R;

public class AnimatedLoadingIndicator extends LinearLayout
{
    @BindView(R.id.dot1)
    View dot1;

    @BindView(R.id.dot2)
    View dot2;

    @BindView(R.id.dot3)
    View dot3;

    public AnimatedLoadingIndicator( Context context )
    {
        super(context);
        init();
    }

    public AnimatedLoadingIndicator( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        init();
    }

    public AnimatedLoadingIndicator( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The order matters: bind needs the inflated layout to find the dot ids, and the animation
     * needs the dot fields that bind fills.
     */
    private void init()
    {
        inflate();
        bind();
        startDotAnimation();

    }

    private void inflate()
    {
        // With attachToRoot false, inflate only builds the layout, and addView then adds its root
        // as a single child of this view.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.custom_loader, this, false));
    }

    private void bind()
    {
        ButterKnife.bind(this);
    }

    private void startDotAnimation()
    {

        // repeatCount(-1) repeats the dot animation forever
        ViewAnimator.animate(dot1).scale(1f, 2f, 1f)
                .andAnimate(dot2).scale(1f, 1f, 2f,  1f)
                .andAnimate(dot3).scale(1f, 1f, 1f, 2f, 1f).repeatCount(-1).duration(1000)
                .start();

    }
}
