/*
 * Extends a YouTube player view to report when it scrolls into or out of view. While attached it
 * listens to scroll changes in its view tree, checks its local visibility on each one, and on a
 * change calls the InViewportListener and pauses on exit. isInViewport carries the last seen state
 * between events so only transitions are reported.
 */
package com.taldato.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.jaedongchicken.ytplayer.YoutubePlayerView;

public class YoutubeVideoPlayer extends YoutubePlayerView implements ViewTreeObserver.OnScrollChangedListener
{

    private static final String LOG_TAG = "YoutubeVideoPLayer";
    /**
     * Starts false, so the first scroll event with the player visible is reported as an enter.
     */
    private boolean isInViewport = false;
    private InViewportListener inViewportListener;

    public interface InViewportListener	{
        void onViewportEnter(YoutubeVideoPlayer thisPlayer);
        void onViewportExit(YoutubeVideoPlayer thisPlayer);
    }

    public YoutubeVideoPlayer(Context context)
    {
        super(context);
    }

    public YoutubeVideoPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setInViewportListener(InViewportListener listener)
    {
        inViewportListener = listener;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Registered here and removed on detach, so a detached player gets no scroll callbacks.
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null)
        {
            vto.addOnScrollChangedListener(this);
        }

    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null)
        {
            vto.removeOnScrollChangedListener(this);
        }

    }

    @Override
    public void onScrollChanged()
    {
        Rect r = new Rect();
        // True when any part of the player is on screen, so a partly visible player counts as in
        // view.
        boolean is_visible = getLocalVisibleRect(r);

        // With no listener set nothing is reported and the player is not paused, but the state
        // below is still updated, so a listener set later sees no stale transition.
        if ((inViewportListener != null) && (isInViewport != is_visible))
        {
            if (is_visible)    inViewportListener.onViewportEnter(this);
            else    {
                inViewportListener.onViewportExit(this);
                this.pause();
            }
        }
        isInViewport = is_visible;
    }
}
