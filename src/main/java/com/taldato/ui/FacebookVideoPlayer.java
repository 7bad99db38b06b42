/*
 * A video player view that follows, on every scroll in its window, whether any part of it is on
 * screen. It reports each change to an optional listener and pauses playback when the view leaves
 * the screen. It registers with the ViewTreeObserver only while attached. isInViewport keeps the
 * last result, so callbacks fire only when visibility flips.
 */
package com.taldato.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;

public class FacebookVideoPlayer extends EasyVideoPlayer implements ViewTreeObserver.OnScrollChangedListener {

    private InViewportListener inViewportListener;

    /**
     * Starts false, so the first scroll that finds the view visible counts as entering.
     */
    private boolean isInViewport = false;

    public FacebookVideoPlayer(@NonNull Context context) {
        super(context);
    }

    public FacebookVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInViewportListener(InViewportListener inViewportListener) {
        this.inViewportListener = inViewportListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding here and removing in onDetachedFromWindow keeps the observer from calling a view
        // that has left the window.
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null) {
            vto.addOnScrollChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null) {
            vto.removeOnScrollChangedListener(this);
        }
    }

    @Override
    public void onScrollChanged() {
        Rect r = new Rect();
        // getLocalVisibleRect returns true when some part of the view is visible on screen; the
        // rectangle itself is not used.
        boolean isInViewport = this.getLocalVisibleRect(r);
        // Without a listener no callback runs and no pause happens either, because pause sits
        // inside this check.
        if (inViewportListener != null && this.isInViewport != isInViewport) {
            if (isInViewport) {
                inViewportListener.onViewportEnter(this);
            } else {
                inViewportListener.onViewportExit(this);
                this.pause();
            }
        }
        // Updated after every scroll, even with no listener, so a listener set later reacts only
        // to the next change.
        this.isInViewport = isInViewport;
    }

    public interface InViewportListener {
        void onViewportEnter(FacebookVideoPlayer v);
        void onViewportExit(FacebookVideoPlayer v);
    }
}
